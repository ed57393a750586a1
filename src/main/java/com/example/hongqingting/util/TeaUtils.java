package com.example.hongqingting.util;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * The stored route's cipher: its UTF-8 text, zero-padded to a multiple of 8 bytes, TEA-encrypted
 * block by block (32 rounds, big-endian words) under this key.
 */
public class TeaUtils {
	private static final int[] KEY = { 0x48515431, 0x52554E32, 0x30323621, 0x5445414B };
	private static final int DELTA = 0x9E3779B9;

	public String decryptByTea(byte[] content) {
		ByteBuffer in = ByteBuffer.wrap(content);
		ByteBuffer out = ByteBuffer.allocate(content.length);
		while (in.remaining() >= 8) {
			int v0 = in.getInt();
			int v1 = in.getInt();
			int sum = DELTA * 32;
			for (int i = 0; i < 32; i++) {
				v1 -= ((v0 << 4) + KEY[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + KEY[3]);
				v0 -= ((v1 << 4) + KEY[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + KEY[1]);
				sum -= DELTA;
			}
			out.putInt(v0).putInt(v1);
		}
		int end = out.position();
		while (end > 0 && out.get(end - 1) == 0) {
			end--;
		}
		return new String(out.array(), 0, end, Charset.forName("UTF-8"));
	}
}
