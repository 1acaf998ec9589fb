package com.m4399.gamecenter.plugin.main.util;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import timber.log.Timber;

public class JavaEscapeUtils {

    public static String escapeQuoteJava(String string){
        if(string == null){
            return null;
        }
        // Each replacement string produces a literal backslash before the quote, so it's "x"
        // becomes it\'s \"x\". Backslashes already in the input are left as they are.
        return string.replaceAll("'","\\\\'").replaceAll("\"","\\\\\"");
    }

    public static String unescapeJava(String string) {
        if (string == null)
            return null;

        try {
            // The initial capacity is the input length, and the output never exceeds it because
            // every escape either shrinks or keeps its length.
            StringWriter writer = new StringWriter(string.length());
            unescapeJava(writer, string);

            return writer.toString();
        } catch (IOException e) {
            Timber.d(e.toString());
        }
        return null;
    }

    public static void unescapeJava(Writer writer, String str) throws IOException {
        if (writer == null) {
            throw new IllegalArgumentException("The Writer must not be null");
        }
        if (str == null) {
            return;
        }
        int sz = str.length();
        boolean hadSlash = false;
        boolean inUnicode = false;
        CharBuffer unicode = new CharBuffer(4);
        for (int i = 0; i < sz; i++) {
            char ch = str.charAt(i);
            if (inUnicode) {
                // if in unicode, then we're reading unicode
                // values in somehow
                unicode.append(ch);
                if (unicode.length() == 4) {
                    // unicode now contains the four hex digits
                    // which represents our unicode character
                    try {
                        int value = Integer.parseInt(unicode.toString(), 16);
                        writer.write((char) value);
                        unicode.setLength(0);
                        inUnicode = false;
                        hadSlash = false;
                    } catch (NumberFormatException nfe) {
                        Timber.d(nfe.toString());
                        writer.write("\\u" + unicode.toString());
                        unicode.setLength(0);
                        inUnicode = false;
                    }
                }
                continue;
            }

            if (hadSlash) {
                hadSlash = false;
                switch (ch) {
                    case '\\':
                        writer.write('\\');
                        break;
                    case '\'':
                        writer.write('\'');
                        break;
                    case '\"':
                        writer.write('"');
                        break;
                    case 'r':
                        writer.write('\r');
                        break;
                    case 'f':
                        writer.write('\f');
                        break;
                    case 't':
                        writer.write('\t');
                        break;
                    case 'n':
                        writer.write('\n');
                        break;
                    case 'b':
                        writer.write('\b');
                        break;
                    case 'u':
                        // uh-oh, we're in unicode country....
                        inUnicode = true;
                        break;
                    // Unknown escapes drop the backslash, so "\q" becomes "q".
                    default:
                        writer.write(ch);
                        break;
                }
                continue;
            } else if (ch == '\\') {
                hadSlash = true;
                continue;
            }
            writer.write(ch);
        }

        if (hadSlash) {
            writer.write('\\');
        }
    }

    /**
     * Minimal growable char array used here as the digit buffer; size counts the valid chars at
     * the start of buffer.
     */
    private static class CharBuffer implements Cloneable {
        public CharBuffer(int size) {
            // Non-positive sizes fall back to a capacity of 32.
            this.buffer = new char[(size <= 0) ? 32 : size];
        }

        public int length() {
            return size;
        }

        public CharBuffer setLength(int length) {
            if (length < 0) {
                throw new StringIndexOutOfBoundsException(length);
            }
            // Shrinking only moves size; growing zero-fills the newly exposed slots.
            if (length < this.size) {
                this.size = length;
            } else if (length > this.size) {
                ensureCapacity(length);
                int oldSize = this.size;
                this.size = length;
                for (int i = oldSize; i < length; i++) {
                    buffer[i] = '\0';
                }
            }
            return this;
        }

        public CharBuffer ensureCapacity(int capacity) {
            if (capacity > buffer.length) {
                char[] old = buffer;
                // Allocates twice the requested capacity so repeated appends don't reallocate
                // every time, and copies only the first size chars.
                buffer = new char[capacity * 2];
                System.arraycopy(old, 0, buffer, 0, size);
            }
            return this;
        }

        protected char[] buffer;
        protected int size;

        public CharBuffer append(char c) {
            ensureCapacity(length() + 1);
            buffer[size++] = c;
            return this;
        }

        @Override
        public String toString() {
            return new String(buffer, 0, size);
        }
    }
}
