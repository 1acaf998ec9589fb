/*
 * Holds a client's request counters as a Thrift-style struct and converts it to and from a
 * Protocol. It has two required 32-bit counts and one optional duration. Each setter stores a
 * value and marks a bit in bitfield, and the readers, toString and both writers use those bits to
 * decide what is present. readFrom and writeTo look up a SchemeFactory by the protocol's scheme
 * class, and the scheme it returns does the encoding. The standard scheme writes tagged fields
 * closed by a stop call, while the tuple scheme writes values by position plus a bit set for the
 * optional field.
 */
package com.m4399.stat.model;

import com.m4399.stat.protocol.FieldDescriptor;
import com.m4399.stat.protocol.FieldIdEnum;
import com.m4399.stat.protocol.FieldMetaData;
import com.m4399.stat.protocol.FieldValueMetaData;
import com.m4399.stat.protocol.Protocol;
import com.m4399.stat.protocol.ProtocolException;
import com.m4399.stat.protocol.ProtocolUtil;
import com.m4399.stat.protocol.Scheme;
import com.m4399.stat.protocol.SchemeFactory;
import com.m4399.stat.protocol.StandardSchemeBase;
import com.m4399.stat.protocol.StructDescriptor;
import com.m4399.stat.protocol.TupleProtocol;
import com.m4399.stat.protocol.TupleSchemeBase;
import com.m4399.stat.protocol.UnknownFieldException;
import com.m4399.stat.report.BitFlags;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class ClientStats implements ThriftStruct<ClientStats, ClientStats.Fields>, Serializable, Cloneable
{
	// isset bits: 0 = successful_requests_count, 1 = failed_requests_count, 2 = last_request_duration_ms
	private byte bitfield = 0;
	private Fields[] optionals = { Fields.last_request_duration_ms };

	public int successfulRequestsCount;
	public int failedRequestsCount;
	public int lastRequestDurationMs;

	/**
	 * Counts start at zero but their isset bits stay clear, so the isSet methods report false
	 * until a setter or a read marks them; the writers still emit both counts.
	 */
	public ClientStats()
	{
		this.successfulRequestsCount = 0;
		this.failedRequestsCount = 0;
	}

	/**
	 * Copies bitfield along with the values so the copy keeps the same presence state; all fields
	 * are primitives, so no deeper copy is needed.
	 */
	public ClientStats(ClientStats other)
	{
		this.bitfield = other.bitfield;
		this.successfulRequestsCount = other.successfulRequestsCount;
		this.failedRequestsCount = other.failedRequestsCount;
		this.lastRequestDurationMs = other.lastRequestDurationMs;
	}

	@Override
	public ClientStats deepCopy()
	{
		return new ClientStats(this);
	}

	public ClientStats setSuccessfulRequestsCount(int successfulRequestsCount)
	{
		this.successfulRequestsCount = successfulRequestsCount;
		setSuccessfulRequestsCountIsSet(true);
		return this;
	}

	public void setSuccessfulRequestsCountIsSet(boolean value)
	{
		this.bitfield = BitFlags.setBit(this.bitfield, 0, value);
	}

	public ClientStats setFailedRequestsCount(int failedRequestsCount)
	{
		this.failedRequestsCount = failedRequestsCount;
		setFailedRequestsCountIsSet(true);
		return this;
	}

	public void setFailedRequestsCountIsSet(boolean value)
	{
		this.bitfield = BitFlags.setBit(this.bitfield, 1, value);
	}

	public ClientStats setLastRequestDurationMs(int lastRequestDurationMs)
	{
		this.lastRequestDurationMs = lastRequestDurationMs;
		setLastRequestDurationMsIsSet(true);
		return this;
	}

	/**
	 * Clearing bit 2 makes both writers leave the duration out, even if lastRequestDurationMs
	 * still holds a value.
	 */
	public void setLastRequestDurationMsIsSet(boolean value)
	{
		this.bitfield = BitFlags.setBit(this.bitfield, 2, value);
	}

	public boolean isSetSuccessfulRequestsCount()
	{
		return BitFlags.isBitSet(this.bitfield, 0);
	}

	public boolean isSetFailedRequestsCount()
	{
		return BitFlags.isBitSet(this.bitfield, 1);
	}

	public boolean isSetLastRequestDurationMs()
	{
		return BitFlags.isBitSet(this.bitfield, 2);
	}

	public void validate()
	{
	}

	private static final StructDescriptor STRUCT_DESC = new StructDescriptor("ClientStats");

	/**
	 * Field ids 1 to 3 are the wire tags matched in StandardScheme.readStruct, and type 8 is the
	 * only type those cases read with readI32.
	 */
	private static final FieldDescriptor SUCCESSFUL_REQUESTS_COUNT_FIELD_DESC = new FieldDescriptor("successful_requests_count", (byte) 8, (short) 1);
	private static final FieldDescriptor FAILED_REQUESTS_COUNT_FIELD_DESC = new FieldDescriptor("failed_requests_count", (byte) 8, (short) 2);
	private static final FieldDescriptor LAST_REQUEST_DURATION_MS_FIELD_DESC = new FieldDescriptor("last_request_duration_ms", (byte) 8, (short) 3);
	/**
	 * Maps a scheme class to the factory that builds it; readFrom and writeTo key into it with the
	 * protocol's getScheme() result, so only the two scheme classes registered below have a
	 * factory here.
	 */
	private static final Map<Class<? extends Scheme>, SchemeFactory> schemes = new HashMap();

	static
	{
		schemes.put(StandardSchemeBase.class, new StandardSchemeFactory());
		schemes.put(TupleSchemeBase.class, new TupleSchemeFactory());
	}

	public static enum Fields implements FieldIdEnum
	{
		successful_requests_count((short) 1, "successful_requests_count"),
		failed_requests_count((short) 2, "failed_requests_count"),
		last_request_duration_ms((short) 3, "last_request_duration_ms");

		/**
		 * Filled in the static block from every constant, keyed by its snake_case field name.
		 */
		private static final Map<String, Fields> byName = new HashMap();
		private final short thriftId;
		private final String fieldName;

		static
		{
			for (Fields field : EnumSet.allOf(Fields.class))
				byName.put(field.getFieldName(), field);
		}

		private Fields(short thriftId, String fieldName)
		{
			this.thriftId = thriftId;
			this.fieldName = fieldName;
		}

		@Override
		public short getThriftFieldId()
		{
			return this.thriftId;
		}

		public String getFieldName()
		{
			return this.fieldName;
		}
	}

	public static final Map<Fields, FieldMetaData> metaDataMap;

	static
	{
		// Field 3 gets a different requirement byte from fields 1 and 2, in line with only fields
		// 1 and 2 being checked as required when reading. The finished map is wrapped read-only
		// and passed to FieldMetaData.addStructMetaData for ClientStats.
		Map tmpMap = new EnumMap(Fields.class);
		tmpMap.put(Fields.successful_requests_count, new FieldMetaData("successful_requests_count", (byte) 1, new FieldValueMetaData((byte) 8)));

		tmpMap.put(Fields.failed_requests_count, new FieldMetaData("failed_requests_count", (byte) 1, new FieldValueMetaData((byte) 8)));

		tmpMap.put(Fields.last_request_duration_ms, new FieldMetaData("last_request_duration_ms", (byte) 2, new FieldValueMetaData((byte) 8)));
		metaDataMap = Collections.unmodifiableMap(tmpMap);
		FieldMetaData.addStructMetaData(ClientStats.class, metaDataMap);
	}

	@Override
	public void readFrom(Protocol iprot) throws ThriftException
	{
		// Each call asks the factory for a new scheme instance, which then fills this object in
		// place.
		schemes.get(iprot.getScheme()).getScheme().readStruct(iprot, this);
	}

	@Override
	public void writeTo(Protocol oprot) throws ThriftException
	{
		schemes.get(oprot.getScheme()).getScheme().writeStruct(oprot, this);
	}

	@Override
	public String toString()
	{
		// Both counts are printed even when their isset bits are clear, while the duration appears
		// only when set, e.g. ClientStats(successful_requests_count:3, failed_requests_count:0).
		StringBuilder sb = new StringBuilder("ClientStats(");
		sb.append("successful_requests_count:");
		sb.append(this.successfulRequestsCount);
		sb.append(", ");
		sb.append("failed_requests_count:");
		sb.append(this.failedRequestsCount);
		if (isSetLastRequestDurationMs())
		{
			sb.append(", ");
			sb.append("last_request_duration_ms:");
			sb.append(this.lastRequestDurationMs);
		}
		sb.append(")");
		return sb.toString();
	}

	private static class StandardScheme extends StandardSchemeBase<ClientStats>
	{
		public void readStruct(Protocol iprot, ClientStats struct) throws ThriftException
		{
			iprot.readStructBegin();
			while (true)
			{
				FieldDescriptor schemeField = iprot.readFieldBegin();
				// A field of type 0 ends the loop; other fields may arrive in any order because
				// each is dispatched by its id.
				if (schemeField.type == 0)
				{
					break;
				}
				// Unknown ids, and known ids whose wire type is not 8, are passed to
				// ProtocolUtil.skip instead of failing, so data with extra or differently typed
				// fields still parses.
				switch (schemeField.id)
				{
				case 1:
					if (schemeField.type == 8)
					{
						struct.successfulRequestsCount = iprot.readI32();
						struct.setSuccessfulRequestsCountIsSet(true);
					}
					else
					{
						ProtocolUtil.skip(iprot, schemeField.type);
					}
					break;

				case 2:
					if (schemeField.type == 8)
					{
						struct.failedRequestsCount = iprot.readI32();
						struct.setFailedRequestsCountIsSet(true);
					}
					else
					{
						ProtocolUtil.skip(iprot, schemeField.type);
					}
					break;

				case 3:
					if (schemeField.type == 8)
					{
						struct.lastRequestDurationMs = iprot.readI32();
						struct.setLastRequestDurationMsIsSet(true);
					}
					else
					{
						ProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				default:
					ProtocolUtil.skip(iprot, schemeField.type);
				}

				iprot.readFieldEnd();
			}

			iprot.readStructEnd();

			// Presence is checked only after the whole struct is consumed, so a stream missing
			// field 1 or 2 is read to its end before UnknownFieldException is thrown; field 3 may
			// be absent.
			if (!struct.isSetSuccessfulRequestsCount())
				throw new UnknownFieldException("Required field 'successful_requests_count' was not found in serialized data! Struct: " + toString());
			if (!struct.isSetFailedRequestsCount()) {
				throw new UnknownFieldException("Required field 'failed_requests_count' was not found in serialized data! Struct: " + toString());
			}

			struct.validate();
		}

		public void writeStruct(Protocol oprot, ClientStats struct) throws ProtocolException
		{
			// validate() has an empty body, so writing never rejects an object, and the two counts
			// are written even when never set.
			struct.validate();

			oprot.writeStructBegin(ClientStats.STRUCT_DESC);
			oprot.writeFieldBegin(ClientStats.SUCCESSFUL_REQUESTS_COUNT_FIELD_DESC);
			oprot.writeI32(struct.successfulRequestsCount);
			oprot.writeFieldEnd();
			oprot.writeFieldBegin(ClientStats.FAILED_REQUESTS_COUNT_FIELD_DESC);
			oprot.writeI32(struct.failedRequestsCount);
			oprot.writeFieldEnd();
			if (struct.isSetLastRequestDurationMs())
			{
				oprot.writeFieldBegin(ClientStats.LAST_REQUEST_DURATION_MS_FIELD_DESC);
				oprot.writeI32(struct.lastRequestDurationMs);
				oprot.writeFieldEnd();
			}
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}
	}

	private static class StandardSchemeFactory implements SchemeFactory
	{
		public ClientStats.StandardScheme newScheme()
		{
			return new ClientStats.StandardScheme();
		}

		@Override
		public Scheme getScheme() {
			return newScheme();
		}
	}

	private static class TupleScheme extends TupleSchemeBase<ClientStats>
	{
		@Override
		public void writeStruct(Protocol prot, ClientStats struct) throws ProtocolException
		{
			// The cast fails for any Protocol that is not a TupleProtocol. Counts go first with no
			// tags, then a one-bit set flags the duration: with duration 250 the output is
			// successful, failed, {0}, 250; without it, successful, failed, an empty set and
			// nothing more.
			TupleProtocol oprot = (TupleProtocol) prot;
			oprot.writeI32(struct.successfulRequestsCount);
			oprot.writeI32(struct.failedRequestsCount);
			BitSet optionals = new BitSet();
			if (struct.isSetLastRequestDurationMs())
			{
				optionals.set(0);
			}
			oprot.writeBitSet(optionals, 1);
			if (struct.isSetLastRequestDurationMs())
				oprot.writeI32(struct.lastRequestDurationMs);
		}

		@Override
		public void readStruct(Protocol prot, ClientStats struct) throws ProtocolException
		{
			// Must mirror writeStruct exactly: it reads both counts by position and marks them set
			// with no check, then reads the one-bit set that decides whether a duration follows.
			TupleProtocol iprot = (TupleProtocol) prot;
			struct.successfulRequestsCount = iprot.readI32();
			struct.setSuccessfulRequestsCountIsSet(true);
			struct.failedRequestsCount = iprot.readI32();
			struct.setFailedRequestsCountIsSet(true);
			BitSet incoming = iprot.readBitSet(1);
			if (incoming.get(0))
			{
				struct.lastRequestDurationMs = iprot.readI32();
				struct.setLastRequestDurationMsIsSet(true);
			}
		}
	}

	private static class TupleSchemeFactory implements SchemeFactory
	{
		public ClientStats.TupleScheme newScheme()
		{
			return new ClientStats.TupleScheme();
		}

		@Override
		public Scheme getScheme() {
			return newScheme();
		}
	}
}
