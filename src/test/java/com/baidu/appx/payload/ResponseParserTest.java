/*
 * Tests response parsing on hand-built packets. Each packet is a 32-byte header holding the codec
 * and a digest check, followed by a JSON body that is plain, gzipped, AES-encrypted with the
 * session, or gzipped and then encrypted. Each good codec must yield the JSON, and each kind of
 * bad packet must yield its own error.
 */
package com.baidu.appx.payload;

import static org.junit.Assert.assertEquals;

import com.baidu.appx.crypto.AesCipher;
import com.baidu.appx.encoding.ByteStrings;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {
	private static final byte[] OK = "{\"ResultCode\":\"0\",\"title\":\"hi\"}".getBytes();

	/** A 32-byte header with the codec and the body's digest at offset 5, then the body. */
	private static byte[] packet(int codec, byte[] body) {
		// Byte 0 is the codec. Byte 7 holds 5, the point in the body's digest where the four
		// characters copied to bytes 8 to 11 begin. The body starts at byte 32.
		byte[] packet = new byte[32 + body.length];
		packet[0] = (byte) codec;
		packet[7] = 5;
		System.arraycopy(ByteStrings.digest(body).substring(5, 9).getBytes(), 0, packet, 8, 4);
		System.arraycopy(body, 0, packet, 32, body.length);
		return packet;
	}

	private static byte[] gzip(byte[] data) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(data);
		gzip.close();
		return out.toByteArray();
	}

	private static byte[] aes(byte[] data) throws Exception {
		return new AesCipher(RequestParams.getSession()).encrypt(data);
	}

	private static ResponseParser parse(byte[] packet, boolean succeeds) {
		ResponseParser parser = new ResponseParser();
		assertEquals(succeeds, parser.parse(packet));
		return parser;
	}

	@Test
	public void eachCodecDecodes() throws Exception {
		// Codec 3 is built by gzipping and then encrypting, so parsing must decrypt before it
		// unzips.
		byte[][] packets = { packet(0, OK), packet(1, gzip(OK)), packet(2, aes(OK)), packet(3, aes(gzip(OK))) };
		for (byte[] packet : packets) {
			ResponseParser parser = parse(packet, true);
			assertEquals("hi", parser.getJson().getString("title"));
			assertEquals(0, parser.error.code);
		}
	}

	@Test
	public void badAnswersComeBackAsTheirErrors() throws Exception {
		// Thirty-one bytes is shorter than the header.
		assertEquals(ErrorMessages.messageFor(1), parse(new byte[31], false).error.message);

		byte[] refused = new byte[32];
		refused[3] = 1;
		refused[4] = 2;
		// A nonzero code in bytes 3 and 4 fails the packet; read little-endian, 1 and 2 give
		// 0x201.
		assertEquals(0x201, parse(refused, false).error.code);

		byte[] tampered = packet(0, OK);
		// A flipped digest byte, the unknown codec 4, and codec 1 on a body that is not gzip each
		// fail with their own message.
		tampered[8] ^= 1;
		assertEquals(ErrorMessages.messageFor(10), parse(tampered, false).error.message);
		assertEquals(ErrorMessages.messageFor(12), parse(packet(4, OK), false).error.message);
		assertEquals(ErrorMessages.messageFor(6), parse(packet(1, OK), false).error.message);

		// Without ResultCode the error is -4 with the missing-field message; with ResultCode 1,
		// the Result text becomes the message.
		ResponseParser noCode = parse(packet(0, "{\"title\":\"hi\"}".getBytes()), false);
		assertEquals(-4, noCode.error.code);
		assertEquals(ErrorMessages.missingField("ResultCode"), noCode.error.message);

		ResponseParser noAd = parse(packet(0, "{\"ResultCode\":\"1\",\"Result\":\"no ad\"}".getBytes()), false);
		assertEquals(1, noAd.error.code);
		assertEquals("no ad", noAd.error.message);
	}
}
