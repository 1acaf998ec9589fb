/*
 * Decodes manifest text in two passes. decode first turns each group of four characters into up to
 * three characters through the 64-symbol alphabet, then restoreChars folds each pair of those
 * characters into one character. The Timber calls log the input length and the intermediate text.
 */
package com.m4399.download.install.ppk;

import timber.log.Timber;

/**
 * ppk 解密
 */
public class DecryPPKData {

    /**
     * A character's position in this string is its 6-bit value; indexOf gives -1 for any character
     * not in it.
     */
    private String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    private int alphabetIndex(char character) {
        return this.alphabet.indexOf(character);
    }

    private String decodeBase64(String source) {
        int alength = source.length();
        Timber.d("calulate1 lenght  " + alength);
        String secstr = "";
        // Only complete four-character groups are read, so one to three trailing characters are
        // ignored.
        for (int i = 0; i + 3 < alength; i += 4) {
            int code1 = alphabetIndex(source.charAt(i));
            int code2 = alphabetIndex(source.charAt(i + 1));
            int code3 = alphabetIndex(source.charAt(i + 2));
            int code4 = alphabetIndex(source.charAt(i + 3));
            // Worked example with "TWFu": indexes 19, 22, 5 and 46 give 19*4+1=77, 6*16+1=97 and
            // 64+46=110.
            int resultCode1 = ((code2 & 0xf) * 16) + ((code3 & 0x3C) >> 2);
            int resultCode2 = ((code3 & 0x03) << 6) + code4;
            secstr += (char) (code1 * 4 + ((code2 & 0x30) >> 4));
            // In the last group, the second output character is kept only when the third index is
            // non-zero, and the third output character only when the fourth index is non-zero.
            if (i + 4 < alength || code3 != 0) {
                secstr += String.valueOf((char) resultCode1);
            }
            if (i + 4 < alength || code4 != 0) {
                secstr += String.valueOf((char) resultCode2);
            }
        }
        return secstr;
    }

    private String restoreChars(String source) {
        int alength = source.length();
        String secstr = "";
        for (int i = 0; i + 1 < alength; i += 2) {
            // Each pair gives one character. The first character minus 'x' is the high nibble and
            // the low four bits of the second minus 'z' are the low nibble, so '|' and '{' give
            // 4*16+1=65. A lone last character is dropped.
            int code1 = source.charAt(i) - 'x';
            if (i + 1 >= alength) {
                break;
            } else {
                int code2 = source.charAt(i + 1) - 'z';
                secstr += String.valueOf((char) ((code1 << 4) + (code2 & 0xf)));
            }
        }
        return secstr;
    }

    public String decode(String heardata) {
        String result = decodeBase64(heardata);
        Timber.d("DecodeData " + result);
        result = restoreChars(result);
        return result;
    }
}
