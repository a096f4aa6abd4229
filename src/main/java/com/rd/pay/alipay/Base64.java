/*
 * Encodes and decodes the standard Base64 alphabet with '=' padding, using lookup tables built
 * once in a static block. encode turns each 3 bytes into 4 characters and pads the tail. decode
 * drops spaces, tabs, CR and LF, needs a multiple of 4 characters, and returns null on any invalid
 * character or bad padding.
 */
package com.rd.pay.alipay;

public final class Base64{
	
	private static final char encodeTable[];
	private static final byte decodeTable[];
	
	static 
	{
		// Indexed by ASCII code; -1 marks characters outside the alphabet, including '=', so
		// padding is checked separately.
		decodeTable = new byte[128];
		encodeTable = new char[64];
		for(int i = 0; i < 128; i++)
			decodeTable[i] = -1;

		// Maps 'A'..'Z' to 0..25, 'a'..'z' to 26..51 and '0'..'9' to 52..61; for example 'c' (99)
		// becomes 99 - 97 + 26 = 28.
		for(int i = 90; i >= 65; i--)
			decodeTable[i] = (byte)(i - 65);

		for(int i = 122; i >= 97; i--)
			decodeTable[i] = (byte)(i - 97 + 26);

		for(int i = 57; i >= 48; i--)
			decodeTable[i] = (byte)(i - 48 + 52);

		decodeTable[43] = 62;
		decodeTable[47] = 63;
		for(int i = 0; i <= 25; i++)
			encodeTable[i] = (char)(65 + i);

		int i = 0;
		for(int j = 26; j <= 51; j++)
		{
			encodeTable[j] = (char)(97 + i);
			i++;
		}

		i = 0;
		for(int j = 52; j <= 61; j++)
		{
			encodeTable[j] = (char)(48 + i);
			i++;
		}

		encodeTable[62] = 43;
		encodeTable[63] = 47;
	}
	
	// Compacts the non-whitespace characters to the front and returns their count
	private static int removeWhiteSpace(char ac[])
	{
		int i = 0;
		if(ac == null)
			return i;
		for(int j = 0; j < ac.length; j++)
			if(!isWhitespace(ac[j]))
				ac[i++] = ac[j];

		return i;
	}

	private static boolean isWhitespace(char c)
	{
		return c == ' ' || c == '\r' || c == '\n' || c == '\t';
	}

	private static boolean isValidChar(char c)
	{
		return c < '\200' && decodeTable[c] != -1;
	}

	private static boolean isPad(char c)
	{
		return c == 61;
	}
	
	public static String encode(byte[] binaryData)
	{
		int dataIndex = 0;
		String result;
		if(binaryData == null)
		{
			result = null;
		}
		else
		{
			int lengthDataBits = binaryData.length * 8;
			if(lengthDataBits != 0)
			{
				// The remainder is 0, 8 or 16 bits; 5 bytes give 40 bits, which is 1 full triplet
				// with 16 bits left, for an 8-character output.
				int fewerThan24bits = lengthDataBits % 24;
				int numberTriplets = lengthDataBits / 24;
				char encodedData[] = new char[(fewerThan24bits != 0 ? numberTriplets + 1 : numberTriplets) * 4];
				int encodedIndex = 0;
				for(int i = 0; i < numberTriplets; i++)
				{
					byte b1 = binaryData[dataIndex++];
					byte b2 = binaryData[dataIndex++];
					byte b3 = binaryData[dataIndex++];
					byte l = (byte)(b2 & 0xf);
					byte k = (byte)(b1 & 3);
					// Shift right without sign extension
					byte val1 = (b1 & ~0x7f) == 0 ? (byte)(b1 >> 2) : (byte)(b1 >> 2 ^ 0xc0);
					byte val2 = (b2 & ~0x7f) == 0 ? (byte)(b2 >> 4) : (byte)(b2 >> 4 ^ 0xf0);
					byte val3 = (b3 & ~0x7f) == 0 ? (byte)(b3 >> 6) : (byte)(b3 >> 6 ^ 0xfc);
					encodedData[encodedIndex++] = encodeTable[val1];
					// The two low bits of b1 (k) become the top of the second 6-bit group, and the
					// four low bits of b2 (l) become the top of the third.
					encodedData[encodedIndex++] = encodeTable[val2 | k << 4];
					encodedData[encodedIndex++] = encodeTable[val3 | l << 2];
					encodedData[encodedIndex++] = encodeTable[b3 & 0x3f];
				}
				// One leftover byte makes two characters and two '=' signs: 'M' (77) gives 77 >> 2
				// = 19 ('T') and (77 & 3) << 4 = 16 ('Q'), so "TQ==".
				if(fewerThan24bits == 8)
				{
					byte b1 = binaryData[dataIndex];
					byte k = (byte)(b1 & 3);
					byte val1 = (b1 & ~0x7f) == 0 ? (byte)(b1 >> 2) : (byte)(b1 >> 2 ^ 0xc0);
					encodedData[encodedIndex++] = encodeTable[val1];
					encodedData[encodedIndex++] = encodeTable[k << 4];
					encodedData[encodedIndex++] = 61;
					encodedData[encodedIndex++] = 61;
				}
				else if(fewerThan24bits == 16)
				{
					byte b1 = binaryData[dataIndex];
					byte b2 = binaryData[dataIndex + 1];
					byte l = (byte)(b2 & 0xf);
					byte k = (byte)(b1 & 3);
					byte val1 = (b1 & ~0x7f) == 0 ? (byte)(b1 >> 2) : (byte)(b1 >> 2 ^ 0xc0);
					byte val2 = (b2 & ~0x7f) == 0 ? (byte)(b2 >> 4) : (byte)(b2 >> 4 ^ 0xf0);
					encodedData[encodedIndex++] = encodeTable[val1];
					encodedData[encodedIndex++] = encodeTable[val2 | k << 4];
					encodedData[encodedIndex++] = encodeTable[l << 2];
					encodedData[encodedIndex++] = 61;
				}
				return new String(encodedData);
			}
			result = "";
		}
		return result;
	}

	public static byte[] decode(String s)
	{
		if(s == null)
			return null;

		char ac[] = s.toCharArray();
		// Whitespace is squeezed out of the char copy in place, and only the first len characters
		// are read afterwards.
		int len = removeWhiteSpace(ac);

		if(len % 4 != 0)
			return null;

		int numberQuadruple = len / 4;
		if(numberQuadruple == 0)
			return new byte[0];

		byte decodedData[] = new byte[numberQuadruple * 3];
		int encodedIndex = 0;
		int dataIndex = 0;
		int i;
		// All groups but the last are decoded here, so '=' anywhere before the final group fails
		// isValidChar and returns null.
		for(i = 0; i < numberQuadruple - 1; i++)
		{
			char c1 = ac[encodedIndex++];
			if(!isValidChar(c1))
				return null;
			char c2 = ac[encodedIndex++];
			if(!isValidChar(c2))
				return null;
			char c3 = ac[encodedIndex++];
			if(!isValidChar(c3))
				return null;
			char c4 = ac[encodedIndex++];
			if(!isValidChar(c4))
				return null;
			byte b1 = decodeTable[c1];
			byte b2 = decodeTable[c2];
			byte b3 = decodeTable[c3];
			byte b4 = decodeTable[c4];
			decodedData[dataIndex++] = (byte)(b1 << 2 | b2 >> 4);
			decodedData[dataIndex++] = (byte)((b2 & 0xf) << 4 | b3 >> 2 & 0xf);
			decodedData[dataIndex++] = (byte)(b3 << 6 | b4);
		}

		// The last quadruple may carry padding
		char c1 = ac[encodedIndex++];
		if(!isValidChar(c1))
			return null;
		char c2 = ac[encodedIndex++];
		if(!isValidChar(c2))
			return null;
		byte b1 = decodeTable[c1];
		byte b2 = decodeTable[c2];
		char c3 = ac[encodedIndex++];
		char c4 = ac[encodedIndex++];
		if(isValidChar(c3) && isValidChar(c4))
		{
			byte b3 = decodeTable[c3];
			byte b4 = decodeTable[c4];
			decodedData[dataIndex++] = (byte)(b1 << 2 | b2 >> 4);
			decodedData[dataIndex++] = (byte)((b2 & 0xf) << 4 | b3 >> 2 & 0xf);
			decodedData[dataIndex++] = (byte)(b3 << 6 | b4);
			return decodedData;
		}
		// Two pads mean one byte, and the unused low four bits of the second character must be
		// zero; "TQ==" gives 19 << 2 | 16 >> 4 = 77.
		if(isPad(c3) && isPad(c4))
		{
			if((b2 & 0xf) != 0)
				return null;
			// After the loop i is numberQuadruple - 1, so i * 3 equals dataIndex, the count of
			// bytes already decoded.
			byte tmp[] = new byte[i * 3 + 1];
			System.arraycopy(decodedData, 0, tmp, 0, i * 3);
			tmp[dataIndex] = (byte)(b1 << 2 | b2 >> 4);
			return tmp;
		}
		// One pad means two bytes, and the low two bits of the third character must be zero.
		if(!isPad(c3) && isPad(c4))
		{
			byte b3 = decodeTable[c3];
			if((b3 & 3) != 0)
				return null;
			byte tmp[] = new byte[i * 3 + 2];
			System.arraycopy(decodedData, 0, tmp, 0, i * 3);
			tmp[dataIndex] = (byte)(b1 << 2 | b2 >> 4);
			tmp[dataIndex + 1] = (byte)((b2 & 0xf) << 4 | b3 >> 2 & 0xf);
			return tmp;
		}
		return null;
	}
}
