/*
 * Serialises a request as a fixed 74-byte header followed by the encrypted JSON payload. The
 * header carries the session key, protocol version, action id and token from RequestParams. It
 * also holds a random offset and the four digest characters of the plain payload found at that
 * offset.
 */
package com.baidu.appx.payload;

import com.baidu.appx.encoding.ByteStrings;
import com.baidu.appx.encoding.IntBytes;
import com.baidu.appx.imageutil.ErrorReporter;

import java.util.Arrays;
import java.util.Random;

import org.json.JSONObject;

public final class RequestPacket {
	private int actionId = 0;
	private Encryptor encryptor = null;
	private JSONObject payload = null;

	public RequestPacket(int actionId, Encryptor encryptor, JSONObject payload) {
		this.actionId = actionId;
		this.encryptor = encryptor;
		this.payload = payload;
	}
	
	private static byte[] hashPrefix(int offset, byte[] bytesPayload) {
		String strPayload = ByteStrings.digest(bytesPayload);
		byte[] sub = null;
		if (strPayload != null && strPayload.length() >= offset + 4) {
			try {
				sub = strPayload.substring(offset, offset + 4).getBytes("utf-8");
			} catch (Exception e) {
				ErrorReporter.logException(e);
			}
		}
		return sub;
	}
	
	// Header layout: session key (32), protocol version (2), flags (1), action id (2),
	// hash offset (1), hash chars (4), token (32).
	private byte[] buildHeader() {
		byte[] bytesHeader = new byte[74];
		Arrays.fill(bytesHeader, (byte)0);

		byte[] sessionKey = RequestParams.getSessionKey();
		if (sessionKey != null) {
			// Exactly 32 bytes are copied, so the key must be at least that long; with no key the
			// field stays zero.
			System.arraycopy(sessionKey, 0, bytesHeader, 0, 32);
		}
		
		System.arraycopy(IntBytes.toBytes(RequestParams.protocolVersion), 0, bytesHeader, 32, 2);
		
		bytesHeader[34] = 0;

		System.arraycopy(IntBytes.toBytes(actionId), 0, bytesHeader, 35, 2);
		
		byte[] tokenPayload = null;
		try {
			tokenPayload = RequestParams.getToken().getBytes("utf-8");
		} catch (Exception e) {
			ErrorReporter.logException(e);
		}
		
		// Tokens longer than 32 bytes are cut, and shorter ones leave the rest of the field zero.
		System.arraycopy(tokenPayload, 0, bytesHeader, 42,
		                 tokenPayload.length <= 32 ? tokenPayload.length : 32);
		return bytesHeader;
	}
	
	private byte[] payloadBytes() {
		byte[] bytesPayload = null;
		if (payload != null) {
			try {
				String strPayload = payload.toString();
				bytesPayload = strPayload.getBytes("utf-8");
			} catch (Exception e) {
				ErrorReporter.logException(e);
			}
		}
		return bytesPayload;
	}
	
	public final byte[] encode() {
		byte[] bytesHeader = buildHeader();
		byte[] bytesPayload = payloadBytes();
		
		byte[] encrypted = encryptor.encrypt(bytesPayload);

		int encryptedLen = 0;
		if (encrypted != null) { 
			encryptedLen = encrypted.length;
			// nextInt(29) gives 0 to 28, so the four characters end at index 31 at most; offset 5
			// takes characters 5 to 8 of the digest.
			int offset = new Random().nextInt(29);
			byte[] stringHash = hashPrefix(offset, bytesPayload);
			
			bytesHeader[37] = (byte)(offset);
			System.arraycopy(stringHash, 0, bytesHeader, 38, 4);
		}
		
		// With no encrypted data the packet is the header alone, with its hash fields still zero.
		byte[] packet = new byte[bytesHeader.length + encryptedLen];
		System.arraycopy(bytesHeader, 0, packet, 0, bytesHeader.length);
		if (encrypted != null) {
			System.arraycopy(encrypted, 0, packet, bytesHeader.length, encryptedLen);
		}
		
		return packet;
	}
}
