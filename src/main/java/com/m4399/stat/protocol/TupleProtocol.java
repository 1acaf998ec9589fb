package com.m4399.stat.protocol;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.BitSet;

/**
 * The same primitives as Protocol, used by the tuple schemes: no field headers, and the presence
 * of optional fields sent as a bit set.
 */
public class TupleProtocol extends Protocol {

    public TupleProtocol(InputStream in) {
        super(in);
    }

    public TupleProtocol(OutputStream out) {
        super(out);
    }

    @Override
    public Class<? extends Scheme> getScheme() {
        return TupleSchemeBase.class;
    }

    /** Writes the first vectorWidth bits in ceil(vectorWidth / 8) bytes, bit 0 in the first byte. */
    public void writeBitSet(BitSet bits, int vectorWidth) throws ProtocolException {
        for (int i = 0; i < (vectorWidth + 7) / 8; i++) {
            int b = 0;
            for (int j = 0; j < 8; j++) {
                if (bits.get(i * 8 + j)) {
                    b |= 1 << j;
                }
            }
            writeByte((byte) b);
        }
    }

    public BitSet readBitSet(int vectorWidth) throws ProtocolException {
        BitSet bits = new BitSet(vectorWidth);
        for (int i = 0; i < (vectorWidth + 7) / 8; i++) {
            byte b = readByte();
            for (int j = 0; j < 8; j++) {
                if ((b & (1 << j)) != 0) {
                    bits.set(i * 8 + j);
                }
            }
        }
        return bits;
    }
}
