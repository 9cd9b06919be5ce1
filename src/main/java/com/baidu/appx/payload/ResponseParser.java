/*
 * Validates and decodes a raw response. It has a 32-byte header, whose bytes give the codec, a
 * little-endian error code and a checksum, followed by a body. The body is decoded by codec,
 * parsed as JSON and checked for a ResultCode field. parse stops at the first failed step, leaving
 * error describing it, and callers read getJson and error afterwards.
 */
package com.baidu.appx.payload;

import android.text.TextUtils;

import com.baidu.appx.encoding.ByteStrings;
import com.baidu.appx.error.ApiError;
import com.baidu.appx.imageutil.ByteUtils;
import com.baidu.appx.imageutil.ErrorReporter;

import org.json.JSONObject;
import org.json.JSONTokener;

public final class ResponseParser {
	private JSONObject json = null;
	public ApiError error = null;

	/**
	 * Sets error on every path. A missing or non-numeric ResultCode gives -4; otherwise error
	 * holds the code and the Result text, so it has code 0 on success.
	 */
	private boolean checkResultCode() {
		String errString = this.json.optString("ResultCode", null);
		if (TextUtils.isEmpty(errString)) {
			error = ApiError.create(-4, ErrorMessages.missingField("ResultCode"));
			return false;
		}
		int errCode = 0;
		try {
			errCode = Integer.parseInt(errString);
		} catch(NumberFormatException e) {
			error = ApiError.create(-4, ErrorMessages.parseError("ResultCode"));
			return false;
		}
		error = ApiError.create(errCode, this.json.optString("Result", null));
		return errCode == 0;
	}

	// Byte 7 of the header gives an offset into the digest of the body; bytes 8-11 must match the 4 characters there.
	private static boolean verifyChecksum(byte[] payload) {
		boolean verified = false;
		try {
			byte[] body = new byte[payload.length - 32];
			System.arraycopy(payload, 32, body, 0, body.length);
			String digest = ByteStrings.digest(body);
			if (digest != null) {
				// Example: offset 5 compares digest characters 5-8 with header bytes 8-11,
				// ignoring case. The byte is signed, so a value above 127 becomes negative,
				// substring throws and false is returned.
				int digestOffset = (int)payload[7];
				if (digestOffset + 4 <= digest.length()) {
					String hash = digest.substring(digestOffset, digestOffset + 4);
					String expected = new String(payload, 8, 4, "utf-8");
					verified = expected.equalsIgnoreCase(hash);
				}
			}
		} catch (Exception e) {
			ErrorReporter.logException(e);
		}
		return verified;
	}

	private static JSONObject decodeJson(byte[] payload) {
		JSONObject result = null;
		try {
			if (payload != null) {
				String raw = ByteUtils.decodeString(payload, "utf-8");
				if (raw != null) {
					raw = raw.trim();
					if (raw.startsWith("{") || raw.startsWith("[")) {
						JSONTokener tokener = new JSONTokener(raw);
						result = (JSONObject)tokener.nextValue();
					}
				}
			}
		} catch (Exception e) {
			ErrorReporter.logException(e);
		}
		return result;
	}

	public final JSONObject getJson() {
		return json;
	}

	// Response layout: 32-byte header (codec at 0, error code little-endian at 3-6, checksum at 7-11), then the body.
	public final boolean parse(byte[] data) {
		boolean succeeded = false;
		do {
			// Shorter than the header: error -4.
			if (data.length < 32) {
				error = ApiError.create(-4, ErrorMessages.messageFor(1));
				break;
			}

			// Bytes 3-6 hold the code least significant first, each read as 0-255. For example 01
			// 02 00 00 gives 1 + 2*256 = 513.
			byte[] b = new byte[4];
			System.arraycopy(data, 3, b, 0, b.length);
			int value = 0;
			for (int i = 0; i < 3; i++) {
				value += (b[3 - i] >= 0 ? b[3 - i] : 256 + b[3 - i]);
				value *= 256;
			}
			value += (b[0] >= 0 ? b[0] : 256 + b[0]);
			if (value != 0) {
				error = ApiError.create(value, ErrorMessages.messageFor(value));
				break;
			}
			
			// A header-only response with code 0 ends here with succeeded false and no error set.
			if (data.length == 32) {
				break;
			}
			if (!ResponseParser.verifyChecksum(data)) {
				error = ApiError.create(-4, ErrorMessages.messageFor(10));
				break;
			}
			
			byte[] buf = null;			
			// codec is a signed byte, so a header value of 128 or more becomes negative and fails
			// isValidCodec.
			byte codec = data[0];
			if (!PayloadCodec.isValidCodec(codec)) {
				error = ApiError.create(-4, ErrorMessages.messageFor(12));
				break;
			}
			if (PayloadCodec.isValidCodec(codec)) {
				// The array index equals the codec: 0 plain, 1 gzip, 2 AES, 3 AES then gzip.
				PayloadDecoder[] decoders = {
						new PlainDecoder(),
						new GzipDecoder(),
						new AesDecoder(),
						new AesGzipDecoder()
					};
				// The length passed excludes the 32-byte header; the shown decoders read the body
				// from offset 32 of data.
				buf = decoders[codec].decode(data, data.length - 32);
			}
			if (buf == null) {
				error = ApiError.create(-4, ErrorMessages.messageFor(6));
				break;
			}

			// decodeJson returns null for text not starting with { or [. A top-level array fails
			// the JSONObject cast and also yields null.
			json = decodeJson(buf);
			if (json == null) {
				error = ApiError.create(-4, "json decode error");
				break;
			}
			// Only a ResultCode of 0 makes the parse succeed.
			succeeded = this.checkResultCode();
		} while (false);

		return succeeded;
	}
}
