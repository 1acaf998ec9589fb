/*
 * Base for unions. Subclasses supply the descriptors and read or write the single value, while
 * readFrom and writeTo here choose the tuple or struct form by comparing the protocol's scheme
 * with TupleSchemeBase. setField and value together describe the one member, and the copy
 * constructor shares both references with the source.
 */
package com.m4399.stat.model;

import com.m4399.stat.protocol.FieldDescriptor;
import com.m4399.stat.protocol.FieldIdEnum;
import com.m4399.stat.protocol.Protocol;
import com.m4399.stat.protocol.StructDescriptor;
import com.m4399.stat.protocol.TupleSchemeBase;

/**
 * A struct of which exactly one field is set. The standard form is a struct holding that one
 * field; the tuple form is the field id followed by the value.
 */
public abstract class AbstractUnion<T extends AbstractUnion<?, ?>, F extends FieldIdEnum> implements ThriftStruct<T, F> {
    protected F setField;
    protected Object value;

    protected AbstractUnion() {
    }

    protected AbstractUnion(AbstractUnion<T, F> other) {
        setField = other.setField;
        value = other.value;
    }

    public F getSetField() {
        return setField;
    }

    public Object getFieldValue() {
        return value;
    }

    protected abstract StructDescriptor getStructDesc();

    protected abstract FieldDescriptor getFieldDesc(F setField);

    protected abstract FieldIdEnum getFieldDescById(short id);

    protected abstract Object readValue(Protocol iprot, FieldDescriptor field) throws ThriftException;

    protected abstract Object readValueById(Protocol iprot, short fieldId) throws ThriftException;

    protected abstract void writeValue(Protocol oprot) throws ThriftException;

    protected abstract void writeValueStandard(Protocol oprot) throws ThriftException;

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(Protocol iprot) throws ThriftException {
        // Both fields are cleared first, so a read that finds no field, or a field of the wrong
        // type, leaves no member from an earlier read.
        setField = null;
        value = null;
        if (iprot.getScheme() == TupleSchemeBase.class) {
            short id = iprot.readI16();
            value = readValueById(iprot, id);
            setField = (F) getFieldDescById(id);
            return;
        }
        iprot.readStructBegin();
        FieldDescriptor field = iprot.readFieldBegin();
        // A stop marker as the first field means an empty union, and both fields stay null.
        if (field.type != 0) {
            // readValue skips a field of the wrong type and returns null
            value = readValue(iprot, field);
            if (value != null) {
                setField = (F) getFieldDescById(field.id);
            }
            // Only one field is decoded; the following readFieldBegin reads the stop marker that
            // writeTo emits after the single field.
            iprot.readFieldEnd();
            iprot.readFieldBegin();
        }
        iprot.readStructEnd();
    }

    @Override
    public void writeTo(Protocol oprot) throws ThriftException {
        if (oprot.getScheme() == TupleSchemeBase.class) {
            // Tuple form writes the member's id as an i16 and then the bare value with no struct
            // framing, which readFrom reads back in the same order.
            oprot.writeI16(setField.getThriftFieldId());
            writeValue(oprot);
            return;
        }
        oprot.writeStructBegin(getStructDesc());
        oprot.writeFieldBegin(getFieldDesc(setField));
        writeValueStandard(oprot);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
