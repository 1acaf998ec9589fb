/*
 * Reads or writes the field-tagged binary form over one stream. Each instance works in one
 * direction: the input constructor sets only the reader and the output constructor only the
 * writer, so a method of the other direction throws NullPointerException. A writer emits a header,
 * the value and writeFieldEnd for each field, then writeFieldStop. A reader loops on
 * readFieldBegin until it gets a type 0 descriptor. Every IOException from the stream is wrapped
 * in ProtocolException, so callers handle a single checked type.
 */
package com.m4399.stat.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Field-tagged binary encoding, big-endian. A field is its type byte and i16 id followed by the
 * value; a struct ends with a type 0 byte. Strings are an i32 length and UTF-8 bytes; a list is
 * its element type and i32 size; a map its key type, value type and i32 size.
 */
public class Protocol {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * One shared descriptor is returned for every end-of-struct marker. Only its type 0 matters;
     * its name and id carry nothing.
     */
    private static final FieldDescriptor STOP = new FieldDescriptor("", (byte) 0, (short) 0);

    /**
     * Null when the protocol was built for output.
     */
    private DataInputStream in;
    /**
     * Null when the protocol was built for input.
     */
    private DataOutputStream out;

    public Protocol(InputStream in) {
        this.in = new DataInputStream(in);
    }

    public Protocol(OutputStream out) {
        this.out = new DataOutputStream(out);
    }

    /** The scheme family structs use with this protocol. */
    public Class<? extends Scheme> getScheme() {
        // Lets a struct choose its field-tagged scheme. TupleProtocol overrides this to choose the
        // dense scheme.
        return StandardSchemeBase.class;
    }

    /**
     * Writes no bytes: on the wire a struct is only its fields and a closing stop byte, so the
     * descriptor's name is never sent.
     */
    public void writeStructBegin(StructDescriptor struct) throws ProtocolException {
    }

    public void writeStructEnd() throws ProtocolException {
    }

    /**
     * Writes three bytes. For example, type 8 with id 1 is written as 08 00 01; the field name is
     * not sent.
     */
    public void writeFieldBegin(FieldDescriptor field) throws ProtocolException {
        writeByte(field.type);
        writeI16(field.id);
    }

    public void writeFieldEnd() throws ProtocolException {
    }

    /**
     * Writes a single 0 byte with no id; readFieldBegin turns it into STOP.
     */
    public void writeFieldStop() throws ProtocolException {
        writeByte((byte) 0);
    }

    /**
     * Writes five bytes: the element type, then the size as four bytes. For example, three strings
     * give 0B 00 00 00 03.
     */
    public void writeListBegin(byte elemType, int size) throws ProtocolException {
        writeByte(elemType);
        writeI32(size);
    }

    /**
     * Writes six bytes: the key type, the value type and the i32 size.
     */
    public void writeMapBegin(byte keyType, byte valueType, int size) throws ProtocolException {
        writeByte(keyType);
        writeByte(valueType);
        writeI32(size);
    }

    public void writeByte(byte b) throws ProtocolException {
        try {
            out.writeByte(b);
        } catch (IOException e) {
            throw new ProtocolException(e);
        }
    }

    public void writeI16(short i16) throws ProtocolException {
        try {
            out.writeShort(i16);
        } catch (IOException e) {
            throw new ProtocolException(e);
        }
    }

    public void writeI32(int i32) throws ProtocolException {
        try {
            out.writeInt(i32);
        } catch (IOException e) {
            throw new ProtocolException(e);
        }
    }

    public void writeI64(long i64) throws ProtocolException {
        try {
            out.writeLong(i64);
        } catch (IOException e) {
            throw new ProtocolException(e);
        }
    }

    public void writeString(String str) throws ProtocolException {
        // The length counts UTF-8 bytes, not chars, so a two-byte character adds 2. A null string
        // throws NullPointerException here.
        byte[] bytes = str.getBytes(UTF8);
        writeI32(bytes.length);
        try {
            out.write(bytes);
        } catch (IOException e) {
            throw new ProtocolException(e);
        }
    }

    public void readStructBegin() throws ProtocolException {
    }

    public void readStructEnd() throws ProtocolException {
    }

    /** Returns a descriptor of type 0 at the end of a struct. */
    public FieldDescriptor readFieldBegin() throws ProtocolException {
        byte type = readByte();
        // The i16 id is read only when the type is not 0, which matches writeFieldStop writing no
        // id.
        return type == 0 ? STOP : new FieldDescriptor("", type, readI16());
    }

    public void readFieldEnd() throws ProtocolException {
    }

    /** Reads a list header and returns its size. */
    public int readListBegin() throws ProtocolException {
        // The element type is read and discarded, so the caller must already know it from the
        // struct definition.
        readByte();
        return readI32();
    }

    /** Reads a map header and returns its size. */
    public int readMapBegin() throws ProtocolException {
        // Both the key and value types are discarded; only the entry count is returned.
        readByte();
        readByte();
        return readI32();
    }

    public byte readByte() throws ProtocolException {
        try {
            return in.readByte();
        } catch (IOException e) {
            throw new ProtocolException(e);
        }
    }

    public short readI16() throws ProtocolException {
        try {
            return in.readShort();
        } catch (IOException e) {
            throw new ProtocolException(e);
        }
    }

    public int readI32() throws ProtocolException {
        try {
            return in.readInt();
        } catch (IOException e) {
            throw new ProtocolException(e);
        }
    }

    public long readI64() throws ProtocolException {
        try {
            return in.readLong();
        } catch (IOException e) {
            throw new ProtocolException(e);
        }
    }

    public String readString() throws ProtocolException {
        // The buffer is sized from the declared length before reading, so a stream that ends early
        // fails in readFully with EOFException, wrapped as ProtocolException.
        byte[] bytes = new byte[readI32()];
        try {
            in.readFully(bytes);
        } catch (IOException e) {
            throw new ProtocolException(e);
        }
        return new String(bytes, UTF8);
    }
}
