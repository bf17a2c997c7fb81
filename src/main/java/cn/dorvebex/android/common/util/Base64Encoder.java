/*
 * Encodes text to Base64 by hand. The UTF-8 bytes are zero-padded to a multiple of three, and each
 * three-byte group becomes four characters from the 64-character alphabet. The characters that
 * came only from padding are replaced with '=', and the result is split into 76-character lines
 * joined by CRLF.
 */
package cn.dorvebex.android.common.util;

public class Base64Encoder {


    /**
     * length must be at least bytes.length or arraycopy throws. The extra tail stays zero.
     */
    public static byte[] padBytes(int length, byte[] bytes) {
        byte[] returned = new byte[length];
        System.arraycopy(bytes, 0, returned, 0, bytes.length);
        return returned;
    }

    public static String insertLineBreaks(String input) {
        String result = "";
        int LINE_LENGTH = 76;
        // Every chunk, including the last, gets "\r\n"; encodeBase64 trims the final one.
        for (int i = 0; i < input.length(); i += LINE_LENGTH) {
            result += input.substring(i, Math.min(input.length(), i + LINE_LENGTH));
            result += "\r\n";
        }
        return result;
    }

    public static String encodeBase64(String text) {
        String characters="ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        byte bytes[]=null;
        try {
            bytes = text.getBytes("UTF-8");
        }catch (Exception e){
             // If the UTF-8 lookup fails, the platform default charset is used instead.
             bytes = text.getBytes();
        }
        byte[] sizedBytes = null;
        int lines = bytes.length / 3;
        // For example, "ab" is 2 bytes, so one byte is missing and one group, 61 62 00, is
        // encoded. b24 is 0x616200, whose indices 24, 22, 8, 0 give "YWIA", and the last character
        // becomes '=' to give "YWI=". Empty text gives zero groups and returns "".
        int missingBytesInGroup = (3 - bytes.length % 3) % 3;
        int byteGroups = lines + (missingBytesInGroup > 0 ? 1 : 0);
        sizedBytes = padBytes(byteGroups * 3, bytes);
        String encodeText = "";
        int b0, b1, b2, i;
        for (i = 0; i < sizedBytes.length; i += 3) {
            b0 = sizedBytes[i] & 0xFF;
            b1 = sizedBytes[i + 1] & 0xFF;
            b2 = sizedBytes[i + 2] & 0xFF;
            int b24 = (b0 << 16) + (b1 << 8) + b2;
            int shift = b24;
            char c1 = characters.charAt(((shift >> 18) & 0x3F)%characters.length());
            char c2 = characters.charAt(((shift >> 12) & 0x3F)%characters.length());
            char c3 = characters.charAt(((shift >> 6) & 0x3F)%characters.length());
            char c4 = characters.charAt((shift & 0x3F)%characters.length());
            encodeText += c1 + "" + c2 + "" + c3 + "" + c4;
        }
        if (missingBytesInGroup > 0) {
            encodeText = encodeText.substring(0, encodeText.length() - missingBytesInGroup);
            encodeText += "==".substring(0, missingBytesInGroup);
        }
        String returnVal = "";
        returnVal += insertLineBreaks(encodeText);
        returnVal = returnVal.trim();
        return returnVal;
    }
}
