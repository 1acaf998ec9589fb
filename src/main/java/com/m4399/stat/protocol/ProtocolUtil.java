/*
 * Passes over one encoded value of any wire type by reading and discarding its bytes. This lets a
 * reader step past fields it does not recognise. Containers and structs are handled by recursion
 * on their element types.
 */
package com.m4399.stat.protocol;

public class ProtocolUtil {

    /**
     * Reads past one value of the given wire type, nested structs and containers included.
     */
    public static void skip(Protocol prot, byte type) throws ProtocolException {
        switch (type) {
            case 2: // bool
            case 3: // byte
                prot.readByte();
                break;
            case 6: // i16
                prot.readI16();
                break;
            case 8: // i32
                prot.readI32();
                break;
            // A double takes 8 bytes, the same as an i64, so one i64 read consumes it.
            case 4: // double
            case 10: // i64
                prot.readI64();
                break;
            case 11: // string
                prot.readString();
                break;
            case 12: // struct
                prot.readStructBegin();
                // Reads field headers until the type 0 stop and skips each field's value
                // recursively. Nesting depth is limited only by the call stack.
                for (FieldDescriptor field = prot.readFieldBegin(); field.type != 0; field = prot.readFieldBegin()) {
                    skip(prot, field.type);
                    prot.readFieldEnd();
                }
                prot.readStructEnd();
                break;
            case 13: { // map
                // Reads the two type bytes directly instead of calling readMapBegin, because that
                // method discards them and they are needed to skip each entry.
                byte keyType = prot.readByte();
                byte valueType = prot.readByte();
                // Counts down from the size, so a size of 0 or less skips nothing. For example, a
                // map<i32,string> with size 2 consumes 2 × (4 bytes + one string).
                for (int i = prot.readI32(); i > 0; i--) {
                    skip(prot, keyType);
                    skip(prot, valueType);
                }
                break;
            }
            // A set uses the same layout as a list.
            case 14: // set
            case 15: { // list
                byte elemType = prot.readByte();
                for (int i = prot.readI32(); i > 0; i--) {
                    skip(prot, elemType);
                }
                break;
            }
            // Any other code, including 0, 1, 5, 7, 9 and anything above 15, throws. The struct
            // loop stops at 0 before it could get here.
            default:
                throw new ProtocolException("Unknown field type " + type);
        }
    }
}
