/*
 * Defines two wire messages: a request with one required text field, and a response with a
 * required int code, an optional text message and a repeated list of text areas. Each message has
 * an immutable class, a mutable Builder and a read-only interface that both implement. The outer
 * static block builds the schema from an embedded serialized descriptor, then builds per-message
 * accessor tables that the reflection methods of messages and builders use. Messages come from
 * bytes through each class's PARSER, which decodes tags one by one, or from a Builder whose build
 * checks the required field. Text fields hold either a String or UTF-8 bytes and convert lazily in
 * whichever direction is asked for.
 */
package com.bean;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.LazyStringList;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolStringList;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

public final class ActivityModel
{
	/**
	 * Holds only static members, so it is never instantiated.
	 */
	private ActivityModel()
	{
	}

	/**
	 * Empty, so nothing is added to the registry.
	 */
	public static void registerAllExtensions(ExtensionRegistry registry)
	{
	}

	/**
	 * Set by the assigner in the static block below, and every message descriptor is looked up
	 * from it.
	 */
	public static Descriptors.FileDescriptor getDescriptor()
	{
		return descriptor;
	}

	private static Descriptors.FileDescriptor descriptor;
	/**
	 * Index 0 of the file's message types, assigned once in the static block.
	 */
	private static final Descriptors.Descriptor internal_static_E7LIVE_ACTIVITY_MatchAreaReq_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_E7LIVE_ACTIVITY_MatchAreaReq_fieldAccessorTable;
	private static final Descriptors.Descriptor internal_static_E7LIVE_ACTIVITY_MatchAreaRsp_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_E7LIVE_ACTIVITY_MatchAreaRsp_fieldAccessorTable;

	static
	{
		// Serialized schema in the protobuf descriptor format, split across literals only for
		// length; the library parses it into the FileDescriptor.
		String[] descriptorData = { "\n\016activity.proto\022\017E7LIVE.ACTIVITY\"$\n\fMatc"
				+ "hAreaReq\022\024\n\factivityName\030\001 \002(\t\"D\n\fMatchAr"
				+ "eaRsp\022\022\n\nresultCode\030\001 \002(\005\022\021\n\tresultMsg\030\002"
				+ " \001(\t\022\r\n\005areas\030\003 \003(\tB-\n\034com.e7live.dreamfu"
				+ "ture.modelB\rActivityModel" };
		// The library calls this with the built descriptor, and storing it here is what makes
		// getDescriptor non-null for the lines that follow; returning null asks for no extension
		// registry.
		Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner()
		{
			public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root)
			{
				descriptor = root;
				return null;
			}
		};
		Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[] {}, assigner);
		// Message types are indexed in declaration order, so index 0 must remain the request and
		// index 1 the response, or each class would bind to the wrong schema.
		internal_static_E7LIVE_ACTIVITY_MatchAreaReq_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(0);
		// These names are field stems that the table turns into accessor names, so ActivityName
		// pairs with getActivityName and hasActivityName; renaming an accessor alone breaks
		// reflective access when ensureFieldAccessorsInitialized runs.
		internal_static_E7LIVE_ACTIVITY_MatchAreaReq_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_E7LIVE_ACTIVITY_MatchAreaReq_descriptor, new String[] { "ActivityName" });
		internal_static_E7LIVE_ACTIVITY_MatchAreaRsp_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(1);
		internal_static_E7LIVE_ACTIVITY_MatchAreaRsp_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_E7LIVE_ACTIVITY_MatchAreaRsp_descriptor, new String[] { "ResultCode", "ResultMsg", "Areas" });
	}

	public static final class MatchAreaReq extends GeneratedMessage implements ActivityModel.MatchAreaReqOrBuilder
	{
		/**
		 * Shared empty instance built without parsing; the static block below fills its field, so
		 * it must run after this initializer.
		 */
		private static final MatchAreaReq defaultInstance = new MatchAreaReq(true);
		public static Parser<MatchAreaReq> PARSER;

		static
		{
			// Every parseFrom and parseDelimitedFrom overload delegates here, and this parser
			// builds the message through the stream constructor.
			PARSER = new AbstractParser<MatchAreaReq>()
			{

				@Override
				public ActivityModel.MatchAreaReq parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
				{
					return new MatchAreaReq(input, extensionRegistry);
				}
			};
		}

		static
		{
			defaultInstance.initFields();
		}
		/**
		 * With wire type 2 this number forms tag (1 << 3) | 2 = 10, the case the stream
		 * constructor matches.
		 */
		public static final int ACTIVITYNAME_FIELD_NUMBER = 1;
		/**
		 * Bit 0x1 is set once activityName has been read or built in; hasActivityName tests it and
		 * writeTo uses it to decide whether to emit the field.
		 */
		private int bitField0_;
		/**
		 * Holds either a String or a ByteString, and the getters swap one for the other on demand.
		 */
		private Object activityName_;
		/**
		 * Fields with tags this class does not know, kept so writeTo emits them again unchanged.
		 */
		private final UnknownFieldSet unknownFields;
		/**
		 * -1 means not yet checked, 0 means the required field is missing, 1 means it is present.
		 */
		private byte memoizedIsInitialized = -1;
		/**
		 * -1 means not yet computed; since the message never changes, the first computed size is
		 * reused.
		 */
		private int memoizedSerializedSize = -1;
		private static final long serialVersionUID = 0L;

		/**
		 * Used by Builder.buildPartial, which then copies field values and presence bits into the
		 * new object.
		 */
		private MatchAreaReq(GeneratedMessage.Builder<?> builder)
		{
			super(builder);
			this.unknownFields = builder.getUnknownFields();
		}

		/**
		 * Only for the default instance; the flag is ignored and initFields fills the value later.
		 */
		private MatchAreaReq(boolean noInit)
		{
			this.unknownFields = UnknownFieldSet.getDefaultInstance();
		}

		public static MatchAreaReq getDefaultInstance()
		{
			return defaultInstance;
		}

		@Override
		public MatchAreaReq getDefaultInstanceForType()
		{
			return defaultInstance;
		}

		@Override
		public final UnknownFieldSet getUnknownFields()
		{
			return this.unknownFields;
		}

		/**
		 * Loops over tags until end of input or an end-group tag; if a field appears more than
		 * once, the last value wins.
		 */
		private MatchAreaReq(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
		{
			// Defaults come first, so an absent field reads as the empty string.
			initFields();
			UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
			try
			{
				boolean done = false;
				while (!done)
				{
					int tag = input.readTag();
					switch (tag)
					{
						// readTag returns 0 at end of input, which ends the message.
						case 0:
							done = true;
							break;
						default:
							// parseUnknownField stores the field and returns true, or returns
							// false on an end-group tag, which ends this message.
							if (parseUnknownField(input, unknownFields, extensionRegistry, tag))
								continue;
							done = true;
							break;
						// Raw bytes are kept and decoded only when read, so invalid UTF-8 does not
						// fail parsing.
						case 10:
							ByteString bs = input.readBytes();
							this.bitField0_ |= 1;
							this.activityName_ = bs;
					}

				}

			} catch (InvalidProtocolBufferException e)
			{
				// The partly filled message rides on the exception so a Builder can still merge
				// what was read.
				throw e.setUnfinishedMessage(this);
			} catch (IOException e)
			{
				// Other stream failures are reported as protocol errors that carry the partial
				// message too.
				throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
			} finally
			{
				// Runs on success and failure alike, so a partial message also gets its unknown
				// fields fixed.
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		public static final Descriptors.Descriptor getDescriptor()
		{
			return ActivityModel.internal_static_E7LIVE_ACTIVITY_MatchAreaReq_descriptor;
		}

		@Override
		protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
		{
			// Binds the table's reflection to this class and its Builder on first use; later calls
			// reuse the bound table.
			return ActivityModel.internal_static_E7LIVE_ACTIVITY_MatchAreaReq_fieldAccessorTable.ensureFieldAccessorsInitialized(MatchAreaReq.class, Builder.class);
		}

		@Override
		public Parser<MatchAreaReq> getParserForType()
		{
			return PARSER;
		}

		@Override
		public boolean hasActivityName()
		{
			// Tests presence, not content: an explicitly set empty string still counts as present.
			return (this.bitField0_ & 0x1) == 1;
		}

		@Override
		public String getActivityName()
		{
			// Decodes stored bytes as UTF-8 and caches the String only when the bytes are valid,
			// so invalid input keeps its original bytes for output and is decoded again on each
			// call.
			Object ref = this.activityName_;
			if (ref instanceof String)
			{
				return (String) ref;
			}
			ByteString bs = (ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8())
			{
				this.activityName_ = s;
			}
			return s;
		}

		@Override
		public ByteString getActivityNameBytes()
		{
			// Encodes a stored String to UTF-8 once and keeps the bytes in its place, so writeTo
			// and getSerializedSize reuse one ByteString.
			Object ref = this.activityName_;
			if (ref instanceof String)
			{
				ByteString b = ByteString.copyFromUtf8((String) ref);
				this.activityName_ = b;
				return b;
			}
			return (ByteString) ref;
		}

		private void initFields()
		{
			// Only the value is reset and presence stays clear, so an unset field reads as an
			// empty string.
			this.activityName_ = "";
		}

		@Override
		public final boolean isInitialized()
		{
			// Checks the required field once and caches the answer; a request parsed from empty
			// bytes has bit 0x1 clear, so it stores 0 and returns false from then on.
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized == 1)
				return true;
			if (isInitialized == 0)
			{
				return false;
			}
			if (!hasActivityName())
			{
				this.memoizedIsInitialized = 0;
				return false;
			}
			this.memoizedIsInitialized = 1;
			return true;
		}

		@Override
		public void writeTo(CodedOutputStream output) throws IOException
		{
			// Fills the size cache before any field is written.
			getSerializedSize();
			if ((this.bitField0_ & 0x1) == 1)
			{
				// Unset fields are skipped entirely rather than written with their default.
				output.writeBytes(1, getActivityNameBytes());
			}
			getUnknownFields().writeTo(output);
		}

		@Override
		public int getSerializedSize()
		{
			int size = this.memoizedSerializedSize;
			if (size != -1)
				return size;
			size = 0;
			if ((this.bitField0_ & 0x1) == 1)
			{
				// Tag byte plus length prefix plus payload; for "abc" that is 1 + 1 + 3 = 5 bytes.
				size += CodedOutputStream.computeBytesSize(1, getActivityNameBytes());
			}

			size += getUnknownFields().getSerializedSize();
			this.memoizedSerializedSize = size;
			return size;
		}

		@Override
		protected Object writeReplace() throws ObjectStreamException
		{
			// Java serialization goes through the superclass's replacement object rather than
			// these fields.
			return super.writeReplace();
		}

		/**
		 * These overloads parse a whole input and fail if activityName is missing;
		 * parseDelimitedFrom first reads a varint length prefix and returns null when the stream
		 * is already at its end.
		 */
		public static MatchAreaReq parseFrom(ByteString data) throws InvalidProtocolBufferException
		{
			return PARSER.parseFrom(data);
		}

		public static MatchAreaReq parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
		{
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static MatchAreaReq parseFrom(byte[] data) throws InvalidProtocolBufferException
		{
			return PARSER.parseFrom(data);
		}

		public static MatchAreaReq parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
		{
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static MatchAreaReq parseFrom(InputStream input) throws IOException
		{
			return PARSER.parseFrom(input);
		}

		public static MatchAreaReq parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException
		{
			return PARSER.parseFrom(input, extensionRegistry);
		}

		public static MatchAreaReq parseDelimitedFrom(InputStream input) throws IOException
		{
			return PARSER.parseDelimitedFrom(input);
		}

		public static MatchAreaReq parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException
		{
			return PARSER.parseDelimitedFrom(input, extensionRegistry);
		}

		public static MatchAreaReq parseFrom(CodedInputStream input) throws IOException
		{
			return PARSER.parseFrom(input);
		}

		public static MatchAreaReq parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException
		{
			return PARSER.parseFrom(input, extensionRegistry);
		}

		public static Builder newBuilder()
		{
			return Builder.create();
		}

		@Override
		public Builder newBuilderForType()
		{
			return newBuilder();
		}

		/**
		 * Copies the prototype's set fields and unknown fields into a fresh builder.
		 */
		public static Builder newBuilder(ActivityModel.MatchAreaReq prototype)
		{
			return newBuilder().mergeFrom(prototype);
		}

		@Override
		public Builder toBuilder()
		{
			return newBuilder(this);
		}

		/**
		 * The builder is attached to a parent, which receives change notices through onChanged.
		 */
		@Override
		protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
		{
			Builder builder = new Builder(parent);
			return builder;
		}

		/**
		 * Setters record presence in bitField0_ and notify any parent through onChanged.
		 */
		public static final class Builder extends GeneratedMessage.Builder<ActivityModel.MatchAreaReq.Builder> implements ActivityModel.MatchAreaReqOrBuilder
		{
			private int bitField0_;
			private Object activityName_ = "";

			public static final Descriptors.Descriptor getDescriptor()
			{
				return ActivityModel.internal_static_E7LIVE_ACTIVITY_MatchAreaReq_descriptor;
			}

			@Override
			protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
			{
				return ActivityModel.internal_static_E7LIVE_ACTIVITY_MatchAreaReq_fieldAccessorTable.ensureFieldAccessorsInitialized(MatchAreaReq.class, Builder.class);
			}

			private Builder()
			{
				maybeForceBuilderInitialization();
			}

			private Builder(GeneratedMessage.BuilderParent parent)
			{
				super(parent);
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization()
			{
				if (GeneratedMessage.alwaysUseFieldBuilders)
					;
			}

			private static Builder create()
			{
				return new Builder();
			}

			@Override
			public Builder clear()
			{
				super.clear();
				this.activityName_ = "";
				// -2 has every bit set except 0x1, so only the activityName presence bit is
				// cleared.
				this.bitField0_ &= -2;
				return this;
			}

			@Override
			public Builder clone()
			{
				// Goes through buildPartial, so a builder whose required field is unset can still
				// be cloned.
				return create().mergeFrom(buildPartial());
			}

			@Override
			public Descriptors.Descriptor getDescriptorForType()
			{
				return ActivityModel.MatchAreaReq.getDescriptor();
			}

			@Override
			public ActivityModel.MatchAreaReq getDefaultInstanceForType()
			{
				return ActivityModel.MatchAreaReq.getDefaultInstance();
			}

			@Override
			public ActivityModel.MatchAreaReq build()
			{
				// Throws naming the missing required field; buildPartial skips this check.
				ActivityModel.MatchAreaReq result = buildPartial();
				if (!result.isInitialized())
				{
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			@Override
			public ActivityModel.MatchAreaReq buildPartial()
			{
				// The String or ByteString reference is shared rather than copied; both are
				// immutable, so the builder can keep changing its own field.
				ActivityModel.MatchAreaReq result = new ActivityModel.MatchAreaReq(this);
				int from_bitField0_ = this.bitField0_;
				int to_bitField0_ = 0;
				// Only presence depends on the bit; the value is copied either way, so an unset
				// field carries the empty string.
				if ((from_bitField0_ & 0x1) == 1)
					to_bitField0_ |= 1;
				result.activityName_ = this.activityName_;
				result.bitField0_ = to_bitField0_;
				onBuilt();
				return result;
			}

			@Override
			public Builder mergeFrom(Message other)
			{
				// A message of the same type merges field by field; any other Message goes through
				// the superclass's reflective merge.
				if ((other instanceof ActivityModel.MatchAreaReq))
				{
					return mergeFrom((ActivityModel.MatchAreaReq) other);
				}
				super.mergeFrom(other);
				return this;
			}

			public Builder mergeFrom(ActivityModel.MatchAreaReq other)
			{
				// Identity check against the shared default instance, which has nothing to merge.
				if (other == ActivityModel.MatchAreaReq.getDefaultInstance())
					return this;
				// A field set in other overwrites this builder's value, and an unset one leaves it
				// alone.
				if (other.hasActivityName())
				{
					this.bitField0_ |= 1;
					this.activityName_ = other.activityName_;
					onChanged();
				}
				mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			@Override
			public final boolean isInitialized()
			{
				if (!hasActivityName())
				{
					return false;
				}
				return true;
			}

			@Override
			public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException
			{
				ActivityModel.MatchAreaReq parsedMessage = null;
				try
				{
					// parsePartialFrom does not enforce the required field, so incomplete input
					// can be read and checked later by build.
					parsedMessage = ActivityModel.MatchAreaReq.PARSER.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e)
				{
					// keep whatever was read before the failure
					parsedMessage = (ActivityModel.MatchAreaReq) e.getUnfinishedMessage();
					throw e;
				} finally
				{
					// The partial message is merged on failure too, before the exception
					// propagates.
					if (parsedMessage != null)
					{
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			@Override
			public boolean hasActivityName()
			{
				return (this.bitField0_ & 0x1) == 1;
			}

			@Override
			public String getActivityName()
			{
				Object ref = this.activityName_;
				if (!(ref instanceof String))
				{
					ByteString bs = (ByteString) ref;
					String s = bs.toStringUtf8();
					if (bs.isValidUtf8())
					{
						this.activityName_ = s;
					}
					return s;
				}
				return (String) ref;
			}

			public Builder setActivityName(String value)
			{
				// Null is rejected; clearActivityName is the way to unset the field.
				if (value == null)
				{
					throw new NullPointerException();
				}
				this.bitField0_ |= 1;
				this.activityName_ = value;
				onChanged();
				return this;
			}

			@Override
			public ByteString getActivityNameBytes()
			{
				Object ref = this.activityName_;
				if ((ref instanceof String))
				{
					ByteString b = ByteString.copyFromUtf8((String) ref);
					this.activityName_ = b;
					return b;
				}
				return (ByteString) ref;
			}

			public Builder setActivityNameBytes(ByteString value)
			{
				if (value == null)
				{
					throw new NullPointerException();
				}
				this.bitField0_ |= 1;
				this.activityName_ = value;
				onChanged();
				return this;
			}

			public Builder clearActivityName()
			{
				this.bitField0_ &= -2;
				// The default instance's value is the empty string that initFields set.
				this.activityName_ = ActivityModel.MatchAreaReq.getDefaultInstance().getActivityName();
				onChanged();
				return this;
			}
		}
	}

	/**
	 * Required int code, optional text message and repeated text areas; parse through PARSER or
	 * create through Builder.
	 */
	public static final class MatchAreaRsp extends GeneratedMessage implements ActivityModel.MatchAreaRspOrBuilder
	{
		private static final MatchAreaRsp defaultInstance = new MatchAreaRsp(true);
		public static Parser<MatchAreaRsp> PARSER;

		static
		{
			PARSER = new AbstractParser<MatchAreaRsp>()
			{

				@Override
				public ActivityModel.MatchAreaRsp parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
				{
					return new MatchAreaRsp(input, extensionRegistry);
				}
			};
		}

		static
		{
			defaultInstance.initFields();
		}
		/**
		 * Numbers 1, 2 and 3 shifted left three bits plus wire type 0 for the int and 2 for the
		 * texts give tags 8, 18 and 26, the cases the stream constructor matches.
		 */
		public static final int RESULTCODE_FIELD_NUMBER = 1;
		public static final int RESULTMSG_FIELD_NUMBER = 2;
		public static final int AREAS_FIELD_NUMBER = 3;
		/**
		 * Bit 0x1 marks resultCode and 0x2 marks resultMsg; areas has no presence bit and is
		 * judged by its size.
		 */
		private int bitField0_;
		private int resultCode_;
		private Object resultMsg_;
		/**
		 * LazyStringArrayList.EMPTY until a parse or build supplies a list; each element may be
		 * held as a String or a ByteString.
		 */
		private LazyStringList areas_;
		private final UnknownFieldSet unknownFields;
		private byte memoizedIsInitialized = -1;
		private int memoizedSerializedSize = -1;
		private static final long serialVersionUID = 0L;

		private MatchAreaRsp(GeneratedMessage.Builder<?> builder)
		{
			super(builder);
			this.unknownFields = builder.getUnknownFields();
		}

		private MatchAreaRsp(boolean noInit)
		{
			this.unknownFields = UnknownFieldSet.getDefaultInstance();
		}

		public static MatchAreaRsp getDefaultInstance()
		{
			return defaultInstance;
		}

		@Override
		public MatchAreaRsp getDefaultInstanceForType()
		{
			return defaultInstance;
		}

		@Override
		public final UnknownFieldSet getUnknownFields()
		{
			return this.unknownFields;
		}

		/**
		 * Same tag loop as the request, plus collection of repeated areas into one list.
		 */
		private MatchAreaRsp(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
		{
			initFields();
			// Local bit 0x4 records whether this constructor has already replaced the shared EMPTY
			// list with its own.
			int mutable_bitField0_ = 0;
			UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
			try
			{
				boolean done = false;
				while (!done)
				{
					int tag = input.readTag();
					switch (tag)
					{
						case 0:
							done = true;
							break;
						default:
							if (parseUnknownField(input, unknownFields, extensionRegistry, tag))
								continue;
							done = true;
							break;
						case 8:
							this.bitField0_ |= 1;
							// Read as a varint; a negative code takes ten bytes on the wire.
							this.resultCode_ = input.readInt32();
							break;
						case 18:
							ByteString bs = input.readBytes();
							this.bitField0_ |= 2;
							this.resultMsg_ = bs;
							break;
						case 26:
							// Each occurrence of tag 26 appends one entry, in input order.
							ByteString areaBytes = input.readBytes();
							// The first area swaps the shared EMPTY list for a new one, so nothing
							// is ever added to the shared constant.
							if ((mutable_bitField0_ & 0x4) != 4)
							{
								this.areas_ = new LazyStringArrayList();
								mutable_bitField0_ |= 4;
							}
							this.areas_.add(areaBytes);
					}

				}

			} catch (InvalidProtocolBufferException e)
			{
				throw e.setUnfinishedMessage(this);
			} catch (IOException e)
			{
				throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
			} finally
			{
				// The read-only wrap applies only when a list was created; otherwise the shared
				// empty list stays.
				if ((mutable_bitField0_ & 0x4) == 4)
				{
					this.areas_ = this.areas_.getUnmodifiableView();
				}
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		public static final Descriptors.Descriptor getDescriptor()
		{
			return ActivityModel.internal_static_E7LIVE_ACTIVITY_MatchAreaRsp_descriptor;
		}

		@Override
		protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
		{
			return ActivityModel.internal_static_E7LIVE_ACTIVITY_MatchAreaRsp_fieldAccessorTable.ensureFieldAccessorsInitialized(MatchAreaRsp.class, Builder.class);
		}

		@Override
		public Parser<MatchAreaRsp> getParserForType()
		{
			return PARSER;
		}

		@Override
		public boolean hasResultCode()
		{
			return (this.bitField0_ & 0x1) == 1;
		}

		@Override
		public int getResultCode()
		{
			return this.resultCode_;
		}

		@Override
		public boolean hasResultMsg()
		{
			return (this.bitField0_ & 0x2) == 2;
		}

		@Override
		public String getResultMsg()
		{
			Object ref = this.resultMsg_;
			if (ref instanceof String)
			{
				return (String) ref;
			}
			ByteString bs = (ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8())
			{
				this.resultMsg_ = s;
			}
			return s;
		}

		@Override
		public ByteString getResultMsgBytes()
		{
			Object ref = this.resultMsg_;
			if (ref instanceof String)
			{
				ByteString b = ByteString.copyFromUtf8((String) ref);
				this.resultMsg_ = b;
				return b;
			}
			return (ByteString) ref;
		}

		@Override
		public ProtocolStringList getAreasList()
		{
			// Returns the stored list itself, which is either the shared empty list or a read-only
			// view.
			return this.areas_;
		}

		@Override
		public int getAreasCount()
		{
			return this.areas_.size();
		}

		@Override
		public String getAreas(int index)
		{
			// An out-of-range index throws from the list, as in getAreasBytes.
			return this.areas_.get(index);
		}

		@Override
		public ByteString getAreasBytes(int index)
		{
			return this.areas_.getByteString(index);
		}

		private void initFields()
		{
			this.resultCode_ = 0;
			this.resultMsg_ = "";
			// Shared read-only constant, so a default message exposes no list that can change.
			this.areas_ = LazyStringArrayList.EMPTY;
		}

		@Override
		public final boolean isInitialized()
		{
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized == 1)
				return true;
			if (isInitialized == 0)
			{
				return false;
			}
			// Only resultCode is required; resultMsg and areas may be absent.
			if (!hasResultCode())
			{
				this.memoizedIsInitialized = 0;
				return false;
			}
			this.memoizedIsInitialized = 1;
			return true;
		}

		@Override
		public void writeTo(CodedOutputStream output) throws IOException
		{
			getSerializedSize();
			if ((this.bitField0_ & 0x1) == 1)
			{
				output.writeInt32(1, this.resultCode_);
			}
			if ((this.bitField0_ & 0x2) == 2)
			{
				output.writeBytes(2, getResultMsgBytes());
			}
			// Each area gets its own tag and none are packed, so an empty list writes nothing.
			for (int i = 0; i < this.areas_.size(); i++)
			{
				output.writeBytes(3, this.areas_.getByteString(i));
			}
			getUnknownFields().writeTo(output);
		}

		@Override
		public int getSerializedSize()
		{
			int size = this.memoizedSerializedSize;
			if (size != -1)
				return size;
			size = 0;
			if ((this.bitField0_ & 0x1) == 1)
			{
				size += CodedOutputStream.computeInt32Size(1, this.resultCode_);
			}
			if ((this.bitField0_ & 0x2) == 2)
			{
				size += CodedOutputStream.computeBytesSize(2, getResultMsgBytes());
			}
			// For resultCode 7, resultMsg "ok" and areas "x" and "yz", this gives 2 + 4 + dataSize
			// (2 + 3 = 5) + 2 tag bytes = 13.
			int dataSize = 0;
			for (int i = 0; i < this.areas_.size(); i++)
			{
				dataSize += CodedOutputStream.computeBytesSizeNoTag(this.areas_.getByteString(i));
			}
			size += dataSize;
			// One tag byte per entry, counted apart because computeBytesSizeNoTag leaves it out;
			// tag 26 fits in a single byte.
			size += 1 * getAreasList().size();
			size += getUnknownFields().getSerializedSize();
			this.memoizedSerializedSize = size;
			return size;
		}

		@Override
		protected Object writeReplace() throws ObjectStreamException
		{
			return super.writeReplace();
		}

		public static MatchAreaRsp parseFrom(ByteString data) throws InvalidProtocolBufferException
		{
			return PARSER.parseFrom(data);
		}

		public static MatchAreaRsp parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
		{
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static MatchAreaRsp parseFrom(byte[] data) throws InvalidProtocolBufferException
		{
			return PARSER.parseFrom(data);
		}

		public static MatchAreaRsp parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
		{
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static MatchAreaRsp parseFrom(InputStream input) throws IOException
		{
			return PARSER.parseFrom(input);
		}

		public static MatchAreaRsp parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException
		{
			return PARSER.parseFrom(input, extensionRegistry);
		}

		public static MatchAreaRsp parseDelimitedFrom(InputStream input) throws IOException
		{
			return PARSER.parseDelimitedFrom(input);
		}

		public static MatchAreaRsp parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException
		{
			return PARSER.parseDelimitedFrom(input, extensionRegistry);
		}

		public static MatchAreaRsp parseFrom(CodedInputStream input) throws IOException
		{
			return PARSER.parseFrom(input);
		}

		public static MatchAreaRsp parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException
		{
			return PARSER.parseFrom(input, extensionRegistry);
		}

		public static Builder newBuilder()
		{
			return Builder.create();
		}

		@Override
		public Builder newBuilderForType()
		{
			return newBuilder();
		}

		public static Builder newBuilder(ActivityModel.MatchAreaRsp prototype)
		{
			return newBuilder().mergeFrom(prototype);
		}

		@Override
		public Builder toBuilder()
		{
			return newBuilder(this);
		}

		@Override
		protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
		{
			Builder builder = new Builder(parent);
			return builder;
		}

		/**
		 * Besides presence bits 0x1 and 0x2, bit 0x4 records that areas_ is a list this builder
		 * owns and may change in place.
		 */
		public static final class Builder extends GeneratedMessage.Builder<ActivityModel.MatchAreaRsp.Builder> implements ActivityModel.MatchAreaRspOrBuilder
		{
			private int bitField0_;
			private int resultCode_;
			private Object resultMsg_ = "";
			/**
			 * Starts as the shared empty list; ensureAreasIsMutable copies it before the first
			 * change.
			 */
			private LazyStringList areas_ = LazyStringArrayList.EMPTY;

			public static final Descriptors.Descriptor getDescriptor()
			{
				return ActivityModel.internal_static_E7LIVE_ACTIVITY_MatchAreaRsp_descriptor;
			}

			@Override
			protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
			{
				return ActivityModel.internal_static_E7LIVE_ACTIVITY_MatchAreaRsp_fieldAccessorTable.ensureFieldAccessorsInitialized(ActivityModel.MatchAreaRsp.class, Builder.class);
			}

			private Builder()
			{
				maybeForceBuilderInitialization();
			}

			private Builder(GeneratedMessage.BuilderParent parent)
			{
				super(parent);
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization()
			{
				if (GeneratedMessage.alwaysUseFieldBuilders)
					;
			}

			private static Builder create()
			{
				return new Builder();
			}

			@Override
			public Builder clear()
			{
				super.clear();
				// -2, -3 and -5 clear bits 0x1, 0x2 and 0x4 in turn; clearing 0x4 means the next
				// area edit starts from a fresh copy.
				this.resultCode_ = 0;
				this.bitField0_ &= -2;
				this.resultMsg_ = "";
				this.bitField0_ &= -3;
				this.areas_ = LazyStringArrayList.EMPTY;
				this.bitField0_ &= -5;
				return this;
			}

			@Override
			public Builder clone()
			{
				return create().mergeFrom(buildPartial());
			}

			@Override
			public Descriptors.Descriptor getDescriptorForType()
			{
				return ActivityModel.MatchAreaRsp.getDescriptor();
			}

			@Override
			public ActivityModel.MatchAreaRsp getDefaultInstanceForType()
			{
				return ActivityModel.MatchAreaRsp.getDefaultInstance();
			}

			@Override
			public ActivityModel.MatchAreaRsp build()
			{
				ActivityModel.MatchAreaRsp result = buildPartial();
				if (!result.isInitialized())
				{
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			@Override
			public ActivityModel.MatchAreaRsp buildPartial()
			{
				ActivityModel.MatchAreaRsp result = new ActivityModel.MatchAreaRsp(this);
				int from_bitField0_ = this.bitField0_;
				int to_bitField0_ = 0;
				if ((from_bitField0_ & 0x1) == 1)
					to_bitField0_ |= 1;
				result.resultCode_ = this.resultCode_;
				if ((from_bitField0_ & 0x2) == 2)
					to_bitField0_ |= 2;
				result.resultMsg_ = this.resultMsg_;
				// Hands the list to the message as a read-only view and drops ownership, so the
				// next builder edit copies rather than altering the list the message now holds.
				if ((from_bitField0_ & 0x4) == 4)
				{
					this.areas_ = this.areas_.getUnmodifiableView();
					this.bitField0_ &= -5;
				}
				// With bit 0x4 clear the list is one this builder never changes in place, so
				// sharing it is enough.
				result.areas_ = this.areas_;
				result.bitField0_ = to_bitField0_;
				onBuilt();
				return result;
			}

			@Override
			public Builder mergeFrom(Message other)
			{
				if ((other instanceof ActivityModel.MatchAreaRsp))
				{
					return mergeFrom((ActivityModel.MatchAreaRsp) other);
				}
				super.mergeFrom(other);
				return this;
			}

			public Builder mergeFrom(ActivityModel.MatchAreaRsp other)
			{
				if (other == ActivityModel.MatchAreaRsp.getDefaultInstance())
					return this;
				if (other.hasResultCode())
				{
					// Goes through setResultCode, which sets bit 0x1 and notifies as a direct call
					// would.
					setResultCode(other.getResultCode());
				}
				if (other.hasResultMsg())
				{
					this.bitField0_ |= 2;
					this.resultMsg_ = other.resultMsg_;
					onChanged();
				}
				// Areas are appended, never replaced; an empty list in other leaves this builder's
				// list as it is.
				if (!other.areas_.isEmpty())
				{
					// With nothing of its own yet, the builder borrows other's list and keeps bit
					// 0x4 clear, so a later edit copies first and other is never changed.
					if (this.areas_.isEmpty())
					{
						this.areas_ = other.areas_;
						this.bitField0_ &= -5;
					} else
					{
						// Otherwise the builder copies into an owned list before appending;
						// merging ["b", "c"] into ["a"] gives ["a", "b", "c"].
						ensureAreasIsMutable();
						this.areas_.addAll(other.areas_);
					}
					onChanged();
				}
				mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			@Override
			public final boolean isInitialized()
			{
				// Checks only that resultCode is present, and does not cache the answer, since the
				// builder keeps changing.
				if (!hasResultCode())
				{
					return false;
				}
				return true;
			}

			@Override
			public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException
			{
				ActivityModel.MatchAreaRsp parsedMessage = null;
				try
				{
					parsedMessage = ActivityModel.MatchAreaRsp.PARSER.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e)
				{
					// keep whatever was read before the failure
					parsedMessage = (ActivityModel.MatchAreaRsp) e.getUnfinishedMessage();
					throw e;
				} finally
				{
					if (parsedMessage != null)
					{
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			@Override
			public boolean hasResultCode()
			{
				return (this.bitField0_ & 0x1) == 1;
			}

			@Override
			public int getResultCode()
			{
				return this.resultCode_;
			}

			/**
			 * Any int is accepted, and zero set here still counts as present.
			 */
			public Builder setResultCode(int value)
			{
				this.bitField0_ |= 1;
				this.resultCode_ = value;
				onChanged();
				return this;
			}

			public Builder clearResultCode()
			{
				this.bitField0_ &= -2;
				this.resultCode_ = 0;
				onChanged();
				return this;
			}

			@Override
			public boolean hasResultMsg()
			{
				return (this.bitField0_ & 0x2) == 2;
			}

			@Override
			public String getResultMsg()
			{
				Object ref = this.resultMsg_;
				if (!(ref instanceof String))
				{
					ByteString bs = (ByteString) ref;
					String s = bs.toStringUtf8();
					if (bs.isValidUtf8())
					{
						this.resultMsg_ = s;
					}
					return s;
				}
				return (String) ref;
			}

			public Builder setResultMsg(String value)
			{
				if (value == null)
				{
					throw new NullPointerException();
				}
				this.bitField0_ |= 2;
				this.resultMsg_ = value;
				onChanged();
				return this;
			}

			@Override
			public ByteString getResultMsgBytes()
			{
				Object ref = this.resultMsg_;
				if ((ref instanceof String))
				{
					ByteString b = ByteString.copyFromUtf8((String) ref);
					this.resultMsg_ = b;
					return b;
				}
				return (ByteString) ref;
			}

			public Builder setResultMsgBytes(ByteString value)
			{
				if (value == null)
				{
					throw new NullPointerException();
				}
				this.bitField0_ |= 2;
				this.resultMsg_ = value;
				onChanged();
				return this;
			}

			public Builder clearResultMsg()
			{
				this.bitField0_ &= -3;
				this.resultMsg_ = ActivityModel.MatchAreaRsp.getDefaultInstance().getResultMsg();
				onChanged();
				return this;
			}

			/**
			 * Copy-on-write: while bit 0x4 is clear the list is shared, read-only or EMPTY, so it
			 * is copied into a new LazyStringArrayList before any change.
			 */
			private void ensureAreasIsMutable()
			{
				if ((this.bitField0_ & 0x4) != 4)
				{
					this.areas_ = new LazyStringArrayList(this.areas_);
					this.bitField0_ |= 4;
				}
			}

			@Override
			public ProtocolStringList getAreasList()
			{
				// Callers get a read-only view, so edits must go through the setters and adders.
				return this.areas_.getUnmodifiableView();
			}

			@Override
			public int getAreasCount()
			{
				return this.areas_.size();
			}

			@Override
			public String getAreas(int index)
			{
				return this.areas_.get(index);
			}

			@Override
			public ByteString getAreasBytes(int index)
			{
				return this.areas_.getByteString(index);
			}

			/**
			 * The index must already exist, because set does not grow the list.
			 */
			public Builder setAreas(int index, String value)
			{
				if (value == null)
				{
					throw new NullPointerException();
				}
				ensureAreasIsMutable();
				this.areas_.set(index, value);
				onChanged();
				return this;
			}

			public Builder addAreas(String value)
			{
				if (value == null)
				{
					throw new NullPointerException();
				}
				ensureAreasIsMutable();
				this.areas_.add(value);
				onChanged();
				return this;
			}

			/**
			 * Appends every element of values to the end of an owned list.
			 */
			public Builder addAllAreas(Iterable<String> values)
			{
				ensureAreasIsMutable();
				AbstractMessageLite.Builder.addAll(values, this.areas_);
				onChanged();
				return this;
			}

			public Builder addAreasBytes(ByteString value)
			{
				if (value == null)
				{
					throw new NullPointerException();
				}
				ensureAreasIsMutable();
				this.areas_.add(value);
				onChanged();
				return this;
			}

			/**
			 * Points back at the shared EMPTY constant and drops ownership instead of clearing in
			 * place, so a list already given to a built message stays intact.
			 */
			public Builder clearAreas()
			{
				this.areas_ = LazyStringArrayList.EMPTY;
				this.bitField0_ &= -5;
				onChanged();
				return this;
			}
		}
	}

	/**
	 * Implemented by both MatchAreaRsp and its Builder, so code can read either one the same way.
	 */
	public static abstract interface MatchAreaRspOrBuilder extends MessageOrBuilder
	{
		public abstract boolean hasResultCode();

		public abstract int getResultCode();

		public abstract boolean hasResultMsg();

		public abstract String getResultMsg();

		public abstract ByteString getResultMsgBytes();

		public abstract ProtocolStringList getAreasList();

		public abstract int getAreasCount();

		public abstract String getAreas(int paramInt);

		public abstract ByteString getAreasBytes(int paramInt);
	}

	/**
	 * Implemented by both MatchAreaReq and its Builder, so code can read either one the same way.
	 */
	public static abstract interface MatchAreaReqOrBuilder extends MessageOrBuilder
	{
		public abstract boolean hasActivityName();

		public abstract String getActivityName();

		public abstract ByteString getActivityNameBytes();
	}
}
