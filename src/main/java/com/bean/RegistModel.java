/*
 * Holds four protocol buffer message types and the file descriptor that describes them: a
 * phone-number registration request and response, and a password-change request and response. The
 * outer static block builds the descriptor from an embedded serialized form, links it against
 * CommonModel's descriptor, and pairs each message descriptor with a reflection table of field
 * names. Each message class has the same shape: a parsing constructor turns wire tags into fields
 * and presence bits, the instance answers getters and serializes itself, and a nested Builder
 * collects values that buildPartial copies into a new instance. Nested classes read the outer
 * static fields, so the outer class must finish initialising before any message is used.
 */
package com.bean;

/**
 * Holder only; the private constructor keeps it from being instantiated, and all its state is
 * static descriptor data shared by the nested message classes.
 */
public final class RegistModel {
	/**
	 * One descriptor and one reflection table per message. Descriptors are fixed once the static
	 * block ends; each table gets its method bindings only on the first call to
	 * ensureFieldAccessorsInitialized, from internalGetFieldAccessorTable.
	 */
	private static final com.google.protobuf.Descriptors.Descriptor internal_static_com_bean_PhoneNumberRegisterReq_descriptor;
	private static com.google.protobuf.GeneratedMessage.FieldAccessorTable internal_static_com_bean_PhoneNumberRegisterReq_fieldAccessorTable;
	private static final com.google.protobuf.Descriptors.Descriptor internal_static_com_bean_PhoneNumberRegisterRsp_descriptor;
	private static com.google.protobuf.GeneratedMessage.FieldAccessorTable internal_static_com_bean_PhoneNumberRegisterRsp_fieldAccessorTable;
	private static final com.google.protobuf.Descriptors.Descriptor internal_static_com_bean_ChangePasswdReq_descriptor;
	private static com.google.protobuf.GeneratedMessage.FieldAccessorTable internal_static_com_bean_ChangePasswdReq_fieldAccessorTable;
	private static final com.google.protobuf.Descriptors.Descriptor internal_static_com_bean_ChangePasswdRsp_descriptor;
	private static com.google.protobuf.GeneratedMessage.FieldAccessorTable internal_static_com_bean_ChangePasswdRsp_fieldAccessorTable;
	/**
	 * Assigned only by the assigner callback inside internalBuildGeneratedFileFrom, so it stays
	 * null until that build reaches the callback.
	 */
	private static com.google.protobuf.Descriptors.FileDescriptor descriptor;

	static {
		// Serialized descriptor of the file, split into escaped string chunks that the library
		// turns back into bytes and parses. Changing any character changes the schema or makes the
		// build fail, so the message classes and this data must change together.
		String[] descriptorData = { "\n\021registModel.proto\022\bcom.bean\032\021commonMod"
				+ "el.proto\"\261\001\n\026PhoneNumberRegisterReq\022\023\n\013p"
				+ "honeNumber\030\001 \002(\t\022\027\n\017phoneNumberHash\030\002 \002"
				+ "(\t\022\017\n\007version\030\003 \002(\t\022\022\n\nverifyCode\030\004 \001(\t"
				+ "\022\016\n\006passwd\030\005 \001(\t\022\020\n\bextended\030\006 \001(\t\022\"\n\007ap"
				+ "pType\030\007 \001(\0162\021.com.bean.AppType\"z\n\026PhoneN"
				+ "umberRegisterRsp\022\022\n\nresultCode\030\001 \002(\005\022\021\n\t"
				+ "resultMsg\030\002 \001(\t\022\023\n\013phoneNumber\030\003 \001(\t\022\022\n\n"
				+ "verifyCode\030\004 \001(\t\022\020\n\bextended\030\005 \001(\t\"y\n\017Ch"
				+ "angePasswdReq\022\017\n\007version\030\001 \002(\t\022\013\n\003uid\030\002 " + "\002(\t\022\021\n\toldPasswd\030\003 \002(\t\022\021\n\tnewPasswd\030\004 \002(" + "\t\022\"\n\007appType\030\005 \001(\0162\021.com.bean.AppType\"8\n\017" + "ChangePasswdRsp\022\022\n\nresultCode\030\001 \002(\005\022\021\n\tresultMsg\030\002 " + "\001(\t" };
		// The library calls this with the finished FileDescriptor. Storing it is what lets the
		// getDescriptor calls below return a usable value; returning null says no extension
		// registry is needed to finish the build.
		com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
			public com.google.protobuf.ExtensionRegistry assignDescriptors(
					com.google.protobuf.Descriptors.FileDescriptor root) {
				descriptor = root;
				return null;
			}
		};
		// Builds and cross-links the descriptor. CommonModel's descriptor must be in the
		// dependency array because the AppType fields refer to an enum from that file, and the
		// build cannot resolve a referenced type that is not supplied.
		com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
				descriptorData,
				new com.google.protobuf.Descriptors.FileDescriptor[] { CommonModel
						.getDescriptor() }, assigner);
		// getMessageTypes lists messages in the order the serialized descriptor declares them. The
		// indices 0 to 3 below must stay aligned with that order, or a class would be paired with
		// another message's descriptor and field list.
		internal_static_com_bean_PhoneNumberRegisterReq_descriptor = getDescriptor()
				.getMessageTypes().get(0);
		// CamelCase names in field-number order. On first use the table finds methods by
		// reflection, such as getPhoneNumber, hasPhoneNumber and setPhoneNumber, so renaming an
		// accessor breaks reflective calls such as getField and setField.
		internal_static_com_bean_PhoneNumberRegisterReq_fieldAccessorTable = new com.google.protobuf.GeneratedMessage.FieldAccessorTable(
				internal_static_com_bean_PhoneNumberRegisterReq_descriptor,
				new String[] { "PhoneNumber", "PhoneNumberHash", "Version",
						"VerifyCode", "Passwd", "Extended", "AppType", });
		// Index 1 is the registration response.
		internal_static_com_bean_PhoneNumberRegisterRsp_descriptor = getDescriptor()
				.getMessageTypes().get(1);
		// Five names for response fields 1 to 5, in the order the response class numbers them.
		internal_static_com_bean_PhoneNumberRegisterRsp_fieldAccessorTable = new com.google.protobuf.GeneratedMessage.FieldAccessorTable(
				internal_static_com_bean_PhoneNumberRegisterRsp_descriptor,
				new String[] { "ResultCode", "ResultMsg", "PhoneNumber",
						"VerifyCode", "Extended", });
		// Index 2 is the password-change request.
		internal_static_com_bean_ChangePasswdReq_descriptor = getDescriptor()
				.getMessageTypes().get(2);
		// Names for request fields 1 to 5; AppType is the only enum among them.
		internal_static_com_bean_ChangePasswdReq_fieldAccessorTable = new com.google.protobuf.GeneratedMessage.FieldAccessorTable(
				internal_static_com_bean_ChangePasswdReq_descriptor,
				new String[] { "Version", "Uid", "OldPasswd", "NewPasswd",
						"AppType", });
		// Index 3 is the password-change response, the last message in the descriptor.
		internal_static_com_bean_ChangePasswdRsp_descriptor = getDescriptor()
				.getMessageTypes().get(3);
		// Two names only, for resultCode (field 1) and resultMsg (field 2).
		internal_static_com_bean_ChangePasswdRsp_fieldAccessorTable = new com.google.protobuf.GeneratedMessage.FieldAccessorTable(
				internal_static_com_bean_ChangePasswdRsp_descriptor,
				new String[] { "ResultCode", "ResultMsg", });
		CommonModel.getDescriptor();
	}

	private RegistModel() {
	}

	/**
	 * Returns the descriptor stored by the assigner. Calling this static method runs the static
	 * block first if it has not run yet.
	 */
	public static com.google.protobuf.Descriptors.FileDescriptor getDescriptor() {
		return descriptor;
	}

	/**
	 * This file declares no extensions, so there is nothing to add to the registry.
	 */
	public static void registerAllExtensions(
			com.google.protobuf.ExtensionRegistry registry) {
	}

	/**
	 * Immutable password-change request with version, uid, oldPasswd, newPasswd and an optional
	 * AppType. Instances come from the parsing constructor, from Builder.buildPartial, or as the
	 * shared default instance.
	 */
	public static final class ChangePasswdReq extends
			com.google.protobuf.GeneratedMessage implements
			ChangePasswdReqOrBuilder {
		/**
		 * Shared instance with every field at its default and no presence bits set. It is built in
		 * the static block below, and Builder.mergeFrom compares against it by identity.
		 */
		private static final ChangePasswdReq defaultInstance;
		/**
		 * Every static parse method goes through this parser. Its parsePartialFrom only runs the
		 * parsing constructor; the library's parseFrom wrappers add the required-field check.
		 */
		public static com.google.protobuf.Parser<ChangePasswdReq> PARSER;
		/**
		 * Wire field numbers. Each is shifted left three bits and ORed with a wire type to form
		 * the tags matched in the parsing constructor, for example uid: 2 << 3 | 2 = 18.
		 */
		public static final int UID_FIELD_NUMBER = 2;
		public static final int VERSION_FIELD_NUMBER = 1;
		public static final int OLDPASSWD_FIELD_NUMBER = 3;
		public static final int NEWPASSWD_FIELD_NUMBER = 4;
		private static final long serialVersionUID = 0L;
		public static final int APPTYPE_FIELD_NUMBER = 5;
		private final com.google.protobuf.UnknownFieldSet unknownFields;
		/**
		 * Presence bits: 0x1 version, 0x2 uid, 0x4 oldPasswd, 0x8 newPasswd, 0x10 appType.
		 * has-methods read these bits, and getSerializedSize and writeTo emit only fields whose
		 * bit is set.
		 */
		private int bitField0_;
		/**
		 * Each text field holds either a String or a ByteString. The getters convert between the
		 * two forms on demand and cache the result, without changing the value the field stands
		 * for.
		 */
		private Object version_;
		private Object uid_;
		private Object oldPasswd_;
		private Object newPasswd_;
		private CommonModel.AppType appType_;
		/**
		 * Cached result of isInitialized: -1 not yet checked, 0 a required field is missing, 1
		 * complete. Caching is valid because the fields and bits do not change after construction.
		 */
		private byte memoizedIsInitialized = -1;
		/**
		 * Cached wire size; -1 means getSerializedSize has not run yet.
		 */
		private int memoizedSerializedSize = -1;

		private ChangePasswdReq(
				com.google.protobuf.CodedInputStream input,
				com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws com.google.protobuf.InvalidProtocolBufferException {
			// Defaults are set first, so a field absent from the input reads as its default rather
			// than null.
			initFields();
			com.google.protobuf.UnknownFieldSet.Builder unknownFields = com.google.protobuf.UnknownFieldSet
					.newBuilder();
			boolean done = false;
			try {
				// Reads tag after tag until end of input or an end-group tag. A field that appears
				// twice keeps the last value read.
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
					// readTag returns 0 once the input is exhausted.
					case 0:
						done = true;
						break;
					// Tag 10 is field 1 with wire type 2 (1 << 3 | 2), a length-delimited value.
					// The raw ByteString is kept and decoded to text only when getVersion is first
					// called.
					case 10:
						version_ = input.readBytes();
						bitField0_ |= 1;
						break;
					// Tag 18 is field 2 (2 << 3 | 2); uid is kept as raw bytes like the other text
					// fields.
					case 18:
						uid_ = input.readBytes();
						bitField0_ |= 2;
						break;
					// Tag 26 is field 3 (3 << 3 | 2), oldPasswd.
					case 26:
						oldPasswd_ = input.readBytes();
						bitField0_ |= 4;
						break;
					// Tag 34 is field 4 (4 << 3 | 2), newPasswd.
					case 34:
						newPasswd_ = input.readBytes();
						bitField0_ |= 8;
						break;
					// Tag 40 is field 5 with wire type 0 (5 << 3 | 0), a varint holding the enum
					// number.
					case 40:
						int rawValue = input.readEnum();
						CommonModel.AppType value = CommonModel.AppType
								.valueOf(rawValue);
						// A number with no AppType constant is kept as an unknown varint under
						// field 5, so writeTo emits it again. hasAppType then stays false and
						// appType_ keeps its default.
						if (value == null) {
							unknownFields.mergeVarintField(5, rawValue);
						} else {
							bitField0_ |= 16;
							appType_ = value;
						}
						break;
					default:
						// Any other tag goes to the base class, which stores the field in
						// unknownFields; false means an end-group tag was read, which ends this
						// message.
						if (!parseUnknownField(input, unknownFields,
								extensionRegistry, tag)) {
							done = true;
						}
						break;
					}
				}
			} catch (com.google.protobuf.InvalidProtocolBufferException e) {
				// Attaches this half-filled message to the exception, so Builder.mergeFrom can
				// keep the fields read before the error.
				throw e
						.setUnfinishedMessage(this);
			} catch (java.io.IOException e) {
				// Other I/O failures are rewrapped as InvalidProtocolBufferException, with the
				// unfinished message attached, so callers deal with a single exception type.
				throw new com.google.protobuf.InvalidProtocolBufferException(
						e.getMessage()).setUnfinishedMessage(this);
			} finally {
				// Runs on success and on failure, so unknownFields is assigned even on the
				// unfinished message carried by an exception.
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		/**
		 * Used only by buildPartial, which copies field values and bits into the new instance
		 * right after this returns.
		 */
		private ChangePasswdReq(com.google.protobuf.GeneratedMessage.Builder<?> builder) {
			super(builder);
			unknownFields = builder.getUnknownFields();
		}

		/**
		 * Used only for the default instance. The flag is ignored, and fields stay null until the
		 * static block calls initFields.
		 */
		private ChangePasswdReq(boolean noInit) {
			unknownFields = com.google.protobuf.UnknownFieldSet
					.getDefaultInstance();
		}

		public static ChangePasswdReq getDefaultInstance() {
			return defaultInstance;
		}

		public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
			return RegistModel.internal_static_com_bean_ChangePasswdReq_descriptor;
		}

		private void initFields() {
			version_ = "";
			uid_ = "";
			oldPasswd_ = "";
			newPasswd_ = "";
			// Android is the value reported when appType is absent.
			appType_ = CommonModel.AppType.Android;
		}

		public static ChangePasswdReq.Builder newBuilder() {
			return ChangePasswdReq.Builder.create();
		}

		/**
		 * Starts an empty builder and copies only the fields set in the prototype, plus its
		 * unknown fields.
		 */
		public static ChangePasswdReq.Builder newBuilder(
				ChangePasswdReq prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		/**
		 * Reads a varint length prefix and then that many bytes as one message, so several
		 * messages can share a stream. Returns null if the stream is already at its end.
		 */
		public static ChangePasswdReq parseDelimitedFrom(
				java.io.InputStream input) throws java.io.IOException {
			return (ChangePasswdReq) PARSER.parseDelimitedFrom(input);
		}

		public static ChangePasswdReq parseDelimitedFrom(
				java.io.InputStream input,
				com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws java.io.IOException {
			return (ChangePasswdReq) PARSER.parseDelimitedFrom(input,
					extensionRegistry);
		}

		/**
		 * All parseFrom overloads go through PARSER. The library then rejects a result that lacks
		 * a required field, throwing InvalidProtocolBufferException.
		 */
		public static ChangePasswdReq parseFrom(com.google.protobuf.ByteString data)
				throws com.google.protobuf.InvalidProtocolBufferException {
			return (ChangePasswdReq) PARSER.parseFrom(data);
		}

		/**
		 * The registry is passed through to parseUnknownField; this file defines no extensions for
		 * it to match.
		 */
		public static ChangePasswdReq parseFrom(
				com.google.protobuf.ByteString data,
				com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws com.google.protobuf.InvalidProtocolBufferException {
			return (ChangePasswdReq) PARSER.parseFrom(data, extensionRegistry);
		}

		/**
		 * Reads from the stream's current position until the input ends.
		 */
		public static ChangePasswdReq parseFrom(
				com.google.protobuf.CodedInputStream input) throws java.io.IOException {
			return (ChangePasswdReq) PARSER.parseFrom(input);
		}

		public static ChangePasswdReq parseFrom(
				com.google.protobuf.CodedInputStream input,
				com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws java.io.IOException {
			return (ChangePasswdReq) PARSER.parseFrom(input, extensionRegistry);
		}

		/**
		 * Consumes the whole stream as one message; parseDelimitedFrom is the variant for several
		 * messages in one stream.
		 */
		public static ChangePasswdReq parseFrom(java.io.InputStream input)
				throws java.io.IOException {
			return (ChangePasswdReq) PARSER.parseFrom(input);
		}

		public static ChangePasswdReq parseFrom(
				java.io.InputStream input,
				com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws java.io.IOException {
			return (ChangePasswdReq) PARSER.parseFrom(input, extensionRegistry);
		}

		/**
		 * The array must hold exactly one encoded message and nothing else.
		 */
		public static ChangePasswdReq parseFrom(byte[] data)
				throws com.google.protobuf.InvalidProtocolBufferException {
			return (ChangePasswdReq) PARSER.parseFrom(data);
		}

		public static ChangePasswdReq parseFrom(
				byte[] data,
				com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws com.google.protobuf.InvalidProtocolBufferException {
			return (ChangePasswdReq) PARSER.parseFrom(data, extensionRegistry);
		}

		/**
		 * Returns Android both when the field is absent and when it held an unrecognised number;
		 * hasAppType tells these cases apart from an explicit value.
		 */
		public CommonModel.AppType getAppType() {
			return appType_;
		}

		/**
		 * Every instance reports the same shared default.
		 */
		public ChangePasswdReq getDefaultInstanceForType() {
			return defaultInstance;
		}

		/**
		 * If the field still holds bytes, decodes them as UTF-8 and caches the String only when
		 * the bytes are valid. Invalid bytes stay raw, so writeTo emits them unchanged and each
		 * call decodes them again.
		 */
		public String getNewPasswd() {
			Object ref = newPasswd_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				newPasswd_ = s;
			}
			return s;
		}

		/**
		 * Encodes a cached String to UTF-8 once and keeps the ByteString, so later size and write
		 * calls reuse it instead of encoding again.
		 */
		public com.google.protobuf.ByteString getNewPasswdBytes() {
			Object ref = newPasswd_;
			if ((ref instanceof String)) {
				com.google.protobuf.ByteString b = com.google.protobuf.ByteString
						.copyFromUtf8((String) ref);
				newPasswd_ = b;
				return b;
			}
			return (com.google.protobuf.ByteString) ref;
		}

		/**
		 * Same lazy decoding as getNewPasswd, applied to the old password field.
		 */
		public String getOldPasswd() {
			Object ref = oldPasswd_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				oldPasswd_ = s;
			}
			return s;
		}

		/**
		 * After this call oldPasswd_ holds bytes until getOldPasswd swaps it back to a String.
		 */
		public com.google.protobuf.ByteString getOldPasswdBytes() {
			Object ref = oldPasswd_;
			if ((ref instanceof String)) {
				com.google.protobuf.ByteString b = com.google.protobuf.ByteString
						.copyFromUtf8((String) ref);
				oldPasswd_ = b;
				return b;
			}
			return (com.google.protobuf.ByteString) ref;
		}

		public com.google.protobuf.Parser<ChangePasswdReq> getParserForType() {
			return PARSER;
		}

		/**
		 * Adds up each present field's tag, length prefix and payload, plus the unknown fields,
		 * and caches the total. Example: version "1.0" has 3 bytes and costs 1 tag byte + 1 length
		 * byte + 3 = 5.
		 */
		public int getSerializedSize() {
			int size = memoizedSerializedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			// Each block below needs its presence bit; an absent field adds nothing, even though
			// it has a default value.
			if ((bitField0_ & 0x1) == 1) {
				size += com.google.protobuf.CodedOutputStream.computeBytesSize(1,
						getVersionBytes());
			}
			if ((bitField0_ & 0x2) == 2) {
				size += com.google.protobuf.CodedOutputStream.computeBytesSize(2,
						getUidBytes());
			}
			if ((bitField0_ & 0x4) == 4) {
				size += com.google.protobuf.CodedOutputStream.computeBytesSize(3,
						getOldPasswdBytes());
			}
			if ((bitField0_ & 0x8) == 8) {
				size += com.google.protobuf.CodedOutputStream.computeBytesSize(4,
						getNewPasswdBytes());
			}
			// An enum costs its tag byte plus the varint of its number, so any number below 128
			// takes 2 bytes in total.
			if ((bitField0_ & 0x10) == 16) {
				size += com.google.protobuf.CodedOutputStream.computeEnumSize(5,
						appType_.getNumber());
			}
			// Unknown fields, including an unrecognised AppType number, are counted so the size
			// matches what writeTo emits.
			size += getUnknownFields().getSerializedSize();
			memoizedSerializedSize = size;
			return size;
		}

		/**
		 * Returns uid as text, caching the decoded String only when the stored bytes are valid
		 * UTF-8.
		 */
		public String getUid() {
			Object ref = uid_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				uid_ = s;
			}
			return s;
		}

		/**
		 * Swaps a String uid for its UTF-8 bytes and keeps them for later writes.
		 */
		public com.google.protobuf.ByteString getUidBytes() {
			Object ref = uid_;
			if ((ref instanceof String)) {
				com.google.protobuf.ByteString b = com.google.protobuf.ByteString
						.copyFromUtf8((String) ref);
				uid_ = b;
				return b;
			}
			return (com.google.protobuf.ByteString) ref;
		}

		public final com.google.protobuf.UnknownFieldSet getUnknownFields() {
			return unknownFields;
		}

		/**
		 * Returns version as text; the first call after parsing pays for the UTF-8 decode.
		 */
		public String getVersion() {
			Object ref = version_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				version_ = s;
			}
			return s;
		}

		/**
		 * Used by getSerializedSize and writeTo, so the version is encoded at most once after it
		 * has been cached as bytes.
		 */
		public com.google.protobuf.ByteString getVersionBytes() {
			Object ref = version_;
			if ((ref instanceof String)) {
				com.google.protobuf.ByteString b = com.google.protobuf.ByteString
						.copyFromUtf8((String) ref);
				version_ = b;
				return b;
			}
			return (com.google.protobuf.ByteString) ref;
		}

		/**
		 * Each has-method tests one presence bit; 0x10 belongs to appType and is set only for a
		 * recognised enum number.
		 */
		public boolean hasAppType() {
			return (bitField0_ & 0x10) == 16;
		}

		public boolean hasNewPasswd() {
			return (bitField0_ & 0x8) == 8;
		}

		public boolean hasOldPasswd() {
			return (bitField0_ & 0x4) == 4;
		}

		public boolean hasUid() {
			return (bitField0_ & 0x2) == 2;
		}

		public boolean hasVersion() {
			return (bitField0_ & 0x1) == 1;
		}

		/**
		 * On first call, binds the names listed in the outer static block to this class's and
		 * Builder's methods; later calls return the same table.
		 */
		protected com.google.protobuf.GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
			return RegistModel.internal_static_com_bean_ChangePasswdReq_fieldAccessorTable
					.ensureFieldAccessorsInitialized(ChangePasswdReq.class,
							Builder.class);
		}

		/**
		 * Requires version, uid, oldPasswd and newPasswd; appType may be absent. The answer is
		 * cached on the first call, so the checks run only once per instance.
		 */
		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized == 1)
				return true;
			if (isInitialized == 0)
				return false;
			if (!hasVersion()) {
				memoizedIsInitialized = 0;
				return false;
			}
			if (!hasUid()) {
				memoizedIsInitialized = 0;
				return false;
			}
			if (!hasOldPasswd()) {
				memoizedIsInitialized = 0;
				return false;
			}
			if (!hasNewPasswd()) {
				memoizedIsInitialized = 0;
				return false;
			}
			memoizedIsInitialized = 1;
			return true;
		}

		/**
		 * Returns a fresh empty builder, not a copy of this message.
		 */
		public ChangePasswdReq.Builder newBuilderForType() {
			return newBuilder();
		}

		/**
		 * Builder tied to a parent builder so that its onChanged calls notify the parent; the
		 * library uses this when the message is nested in another builder.
		 */
		protected ChangePasswdReq.Builder newBuilderForType(
				BuilderParent parent) {
			return new ChangePasswdReq.Builder(parent);
		}

		/**
		 * Copies this message's set fields into a new builder; the message itself does not change.
		 */
		public ChangePasswdReq.Builder toBuilder() {
			return newBuilder(this);
		}

		/**
		 * Java serialization goes through the base class's replacement object rather than writing
		 * these fields directly.
		 */
		protected Object writeReplace()
				throws java.io.ObjectStreamException {
			return super.writeReplace();
		}

		/**
		 * getSerializedSize runs first so the size is cached before any byte is written. Fields
		 * are then written in field-number order, each only if its bit is set, followed by unknown
		 * fields.
		 */
		public void writeTo(com.google.protobuf.CodedOutputStream output)
				throws java.io.IOException {
			getSerializedSize();
			if ((bitField0_ & 0x1) == 1) {
				output.writeBytes(1, getVersionBytes());
			}
			if ((bitField0_ & 0x2) == 2) {
				output.writeBytes(2, getUidBytes());
			}
			if ((bitField0_ & 0x4) == 4) {
				output.writeBytes(3, getOldPasswdBytes());
			}
			if ((bitField0_ & 0x8) == 8) {
				output.writeBytes(4, getNewPasswdBytes());
			}
			if ((bitField0_ & 0x10) == 16) {
				output.writeEnum(5, appType_.getNumber());
			}
			getUnknownFields().writeTo(output);
		}

		static {
			// The default instance is made with the no-init constructor and then given defaults.
			// It must exist before the Builder clear methods or mergeFrom read it.
			defaultInstance = new ChangePasswdReq(true);
			defaultInstance.initFields();
			// The parser builds instances without the required-field check. The library's
			// parseFrom wrappers add that check; Builder.mergeFrom calls parsePartialFrom directly
			// and skips it.
			PARSER = new com.google.protobuf.AbstractParser<ChangePasswdReq>() {
				public RegistModel.ChangePasswdReq parsePartialFrom(
						com.google.protobuf.CodedInputStream input,
						com.google.protobuf.ExtensionRegistryLite extensionRegistry)
						throws com.google.protobuf.InvalidProtocolBufferException {
					return new RegistModel.ChangePasswdReq(input, extensionRegistry);
				}
			};
		}

		/**
		 * Mutable collector for a ChangePasswdReq. Setters record values and presence bits, and
		 * build or buildPartial copies them into a new message.
		 */
		public static final class Builder
				extends
				com.google.protobuf.GeneratedMessage.Builder<ChangePasswdReq.Builder>
				implements RegistModel.ChangePasswdReqOrBuilder {
			/**
			 * Same bit layout as the message: 0x1 version through 0x10 appType.
			 */
			private int bitField0_;
			/**
			 * Fields start at the defaults, so an unset field in the builder reads the same as on
			 * the default message.
			 */
			private Object version_ = "";

			private Object uid_ = "";

			private Object oldPasswd_ = "";

			private Object newPasswd_ = "";

			private CommonModel.AppType appType_ = CommonModel.AppType.Android;

			public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
				return RegistModel.internal_static_com_bean_ChangePasswdReq_descriptor;
			}

			private void maybeForceBuilderInitialization() {
				if (RegistModel.ChangePasswdReq.alwaysUseFieldBuilders)
					;
			}

			private static ChangePasswdReq.Builder create() {
				return new ChangePasswdReq.Builder();
			}

			/**
			 * Throws UninitializedMessageException when a required field is missing, instead of
			 * returning an incomplete message.
			 */
			public ChangePasswdReq build() {
				ChangePasswdReq result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * Copies every field value, set or not, but only the presence bits that are set. An
			 * unset field holds its default in the builder, so copying it gives the same reading
			 * as leaving it alone.
			 */
			public ChangePasswdReq buildPartial() {
				ChangePasswdReq result = new ChangePasswdReq(this);
				int bitField0_ = this.bitField0_;
				int to_bitField0_ = 0;
				if ((bitField0_ & 0x1) == 1) {
					to_bitField0_ |= 1;
				}
				// The String or ByteString object is handed over as is; setters replace these
				// objects rather than modifying them.
				result.version_ = version_;
				if ((bitField0_ & 0x2) == 2) {
					to_bitField0_ |= 2;
				}
				result.uid_ = uid_;
				if ((bitField0_ & 0x4) == 4) {
					to_bitField0_ |= 4;
				}
				result.oldPasswd_ = oldPasswd_;
				if ((bitField0_ & 0x8) == 8) {
					to_bitField0_ |= 8;
				}
				result.newPasswd_ = newPasswd_;
				if ((bitField0_ & 0x10) == 16) {
					to_bitField0_ |= 16;
				}
				result.appType_ = appType_;
				result.bitField0_ = to_bitField0_;
				// Marks the builder clean, so the next change notifies a parent builder again.
				onBuilt();
				return result;
			}

			/**
			 * Resets every field and drops its bit: -2 is ~0x1, so bitField0_ &= -2 clears only
			 * the version bit, and -17 (~0x10) clears the appType bit. super.clear also empties
			 * the unknown fields.
			 */
			public ChangePasswdReq.Builder clear() {
				super.clear();
				version_ = "";
				bitField0_ &= -2;
				uid_ = "";
				bitField0_ &= -3;
				oldPasswd_ = "";
				bitField0_ &= -5;
				newPasswd_ = "";
				bitField0_ &= -9;
				appType_ = CommonModel.AppType.Android;
				bitField0_ &= -17;
				return this;
			}

			/**
			 * Unlike clear, each single-field clearer calls onChanged so a parent builder learns
			 * of the change.
			 */
			public ChangePasswdReq.Builder clearAppType() {
				bitField0_ &= -17;
				appType_ = CommonModel.AppType.Android;
				onChanged();
				return this;
			}

			public ChangePasswdReq.Builder clearNewPasswd() {
				bitField0_ &= -9;
				// Restores the value the default instance reports, so the builder reads the same
				// as an unset field.
				newPasswd_ = RegistModel.ChangePasswdReq.getDefaultInstance()
						.getNewPasswd();
				onChanged();
				return this;
			}

			public ChangePasswdReq.Builder clearOldPasswd() {
				bitField0_ &= -5;
				// Same reset as clearNewPasswd, for bit 0x4.
				oldPasswd_ = RegistModel.ChangePasswdReq.getDefaultInstance()
						.getOldPasswd();
				onChanged();
				return this;
			}

			public ChangePasswdReq.Builder clearUid() {
				bitField0_ &= -3;
				// Drops bit 0x2; build then fails until uid is set again, because uid is required.
				uid_ = RegistModel.ChangePasswdReq.getDefaultInstance().getUid();
				onChanged();
				return this;
			}

			public ChangePasswdReq.Builder clearVersion() {
				bitField0_ &= -2;
				// Drops bit 0x1 and restores the default version text.
				version_ = RegistModel.ChangePasswdReq.getDefaultInstance()
						.getVersion();
				onChanged();
				return this;
			}

			/**
			 * Goes through buildPartial, so the copy keeps set fields, presence bits and unknown
			 * fields even while required fields are missing.
			 */
			public ChangePasswdReq.Builder clone() {
				return (ChangePasswdReq.Builder) create()
						.mergeFrom(buildPartial());
			}

			public CommonModel.AppType getAppType() {
				return appType_;
			}

			public ChangePasswdReq getDefaultInstanceForType() {
				return RegistModel.ChangePasswdReq.getDefaultInstance();
			}

			public com.google.protobuf.Descriptors.Descriptor getDescriptorForType() {
				return RegistModel.internal_static_com_bean_ChangePasswdReq_descriptor;
			}

			/**
			 * Same lazy decoding as the message getter, but on builder state. Bytes given to
			 * setNewPasswdBytes that are not valid UTF-8 are decoded again on every call and stay
			 * stored as bytes.
			 */
			public String getNewPasswd() {
				Object ref = newPasswd_;
				if (!(ref instanceof String)) {
					com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
					String s = bs.toStringUtf8();
					if (bs.isValidUtf8()) {
						newPasswd_ = s;
					}
					return s;
				}
				return (String) ref;
			}

			/**
			 * Caches the encoded bytes in the builder; buildPartial then hands that ByteString to
			 * the message.
			 */
			public com.google.protobuf.ByteString getNewPasswdBytes() {
				Object ref = newPasswd_;
				if ((ref instanceof String)) {
					com.google.protobuf.ByteString b = com.google.protobuf.ByteString
							.copyFromUtf8((String) ref);
					newPasswd_ = b;
					return b;
				}
				return (com.google.protobuf.ByteString) ref;
			}

			/**
			 * Decodes stored bytes on demand; a String set through setOldPasswd is returned
			 * directly.
			 */
			public String getOldPasswd() {
				Object ref = oldPasswd_;
				if (!(ref instanceof String)) {
					com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
					String s = bs.toStringUtf8();
					if (bs.isValidUtf8()) {
						oldPasswd_ = s;
					}
					return s;
				}
				return (String) ref;
			}

			public com.google.protobuf.ByteString getOldPasswdBytes() {
				Object ref = oldPasswd_;
				if ((ref instanceof String)) {
					com.google.protobuf.ByteString b = com.google.protobuf.ByteString
							.copyFromUtf8((String) ref);
					oldPasswd_ = b;
					return b;
				}
				return (com.google.protobuf.ByteString) ref;
			}

			/**
			 * Decodes uid on demand and caches the String only for valid UTF-8.
			 */
			public String getUid() {
				Object ref = uid_;
				if (!(ref instanceof String)) {
					com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
					String s = bs.toStringUtf8();
					if (bs.isValidUtf8()) {
						uid_ = s;
					}
					return s;
				}
				return (String) ref;
			}

			public com.google.protobuf.ByteString getUidBytes() {
				Object ref = uid_;
				if ((ref instanceof String)) {
					com.google.protobuf.ByteString b = com.google.protobuf.ByteString
							.copyFromUtf8((String) ref);
					uid_ = b;
					return b;
				}
				return (com.google.protobuf.ByteString) ref;
			}

			/**
			 * Decodes version on demand and caches the String only for valid UTF-8.
			 */
			public String getVersion() {
				Object ref = version_;
				if (!(ref instanceof String)) {
					com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
					String s = bs.toStringUtf8();
					if (bs.isValidUtf8()) {
						version_ = s;
					}
					return s;
				}
				return (String) ref;
			}

			public com.google.protobuf.ByteString getVersionBytes() {
				Object ref = version_;
				if ((ref instanceof String)) {
					com.google.protobuf.ByteString b = com.google.protobuf.ByteString
							.copyFromUtf8((String) ref);
					version_ = b;
					return b;
				}
				return (com.google.protobuf.ByteString) ref;
			}

			/**
			 * Presence is tracked only by bits, so a field explicitly set to its default value
			 * still reports true.
			 */
			public boolean hasAppType() {
				return (bitField0_ & 0x10) == 16;
			}

			public boolean hasNewPasswd() {
				return (bitField0_ & 0x8) == 8;
			}

			public boolean hasOldPasswd() {
				return (bitField0_ & 0x4) == 4;
			}

			public boolean hasUid() {
				return (bitField0_ & 0x2) == 2;
			}

			public boolean hasVersion() {
				return (bitField0_ & 0x1) == 1;
			}

			protected com.google.protobuf.GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
				return RegistModel.internal_static_com_bean_ChangePasswdReq_fieldAccessorTable
						.ensureFieldAccessorsInitialized(
								RegistModel.ChangePasswdReq.class,
								com.bean.RegistModel.ChangePasswdReq.Builder.class);
			}

			/**
			 * Not cached, because the builder can change between calls; applies the same
			 * required-field rule as the message.
			 */
			public final boolean isInitialized() {
				if (!hasVersion()) {
					return false;
				}
				if (!hasUid()) {
					return false;
				}
				if (!hasOldPasswd()) {
					return false;
				}
				if (!hasNewPasswd()) {
					return false;
				}
				return true;
			}

			/**
			 * Copies only fields that are set in other, overwriting this builder's values; fields
			 * unset in other are left alone here. The identity check skips the default instance,
			 * which has nothing set.
			 */
			public ChangePasswdReq.Builder mergeFrom(
					RegistModel.ChangePasswdReq other) {
				if (other == RegistModel.ChangePasswdReq.getDefaultInstance())
					return this;
				if (other.hasVersion()) {
					bitField0_ |= 1;
					version_ = other.version_;
					onChanged();
				}
				if (other.hasUid()) {
					bitField0_ |= 2;
					uid_ = other.uid_;
					onChanged();
				}
				if (other.hasOldPasswd()) {
					bitField0_ |= 4;
					oldPasswd_ = other.oldPasswd_;
					onChanged();
				}
				if (other.hasNewPasswd()) {
					bitField0_ |= 8;
					newPasswd_ = other.newPasswd_;
					onChanged();
				}
				if (other.hasAppType()) {
					// Goes through setAppType, which sets bit 0x10 and calls onChanged, as the
					// text branches above do by hand.
					setAppType(other.getAppType());
				}
				// Unknown fields are merged rather than replaced, so unknown values from both
				// sources survive.
				mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			/**
			 * A ChangePasswdReq takes the typed merge; any other message goes to the base class's
			 * descriptor-driven merge.
			 */
			public ChangePasswdReq.Builder mergeFrom(
					com.google.protobuf.Message other) {
				if ((other instanceof RegistModel.ChangePasswdReq)) {
					return mergeFrom((RegistModel.ChangePasswdReq) other);
				}
				super.mergeFrom(other);
				return this;
			}

			/**
			 * Parses a complete message and then merges it in. If parsing fails, the finally block
			 * still merges the unfinished message carried by the exception before it propagates,
			 * so the builder keeps every field read before the error.
			 */
			public ChangePasswdReq.Builder mergeFrom(
					com.google.protobuf.CodedInputStream input,
					com.google.protobuf.ExtensionRegistryLite extensionRegistry)
					throws java.io.IOException {
				RegistModel.ChangePasswdReq parsedMessage = null;
				try {
					parsedMessage = (RegistModel.ChangePasswdReq) RegistModel.ChangePasswdReq.PARSER
							.parsePartialFrom(input, extensionRegistry);
				} catch (com.google.protobuf.InvalidProtocolBufferException e) {
					parsedMessage = (RegistModel.ChangePasswdReq) e
							.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			/**
			 * Null is refused with NullPointerException; any constant sets bit 0x10, even Android,
			 * the default.
			 */
			public ChangePasswdReq.Builder setAppType(CommonModel.AppType value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 16;
				appType_ = value;
				onChanged();
				return this;
			}

			/**
			 * Stores the String as given; it is encoded to UTF-8 only when bytes are first needed.
			 */
			public ChangePasswdReq.Builder setNewPasswd(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 8;
				newPasswd_ = value;
				onChanged();
				return this;
			}

			/**
			 * Stores the bytes without checking that they are valid UTF-8; they reach the wire
			 * unchanged.
			 */
			public ChangePasswdReq.Builder setNewPasswdBytes(
					com.google.protobuf.ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 8;
				newPasswd_ = value;
				onChanged();
				return this;
			}

			/**
			 * Sets bit 0x4, one of the four bits that build checks.
			 */
			public ChangePasswdReq.Builder setOldPasswd(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 4;
				oldPasswd_ = value;
				onChanged();
				return this;
			}

			public ChangePasswdReq.Builder setOldPasswdBytes(
					com.google.protobuf.ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 4;
				oldPasswd_ = value;
				onChanged();
				return this;
			}

			/**
			 * Sets bit 0x2 for uid, which is required.
			 */
			public ChangePasswdReq.Builder setUid(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 2;
				uid_ = value;
				onChanged();
				return this;
			}

			public ChangePasswdReq.Builder setUidBytes(com.google.protobuf.ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 2;
				uid_ = value;
				onChanged();
				return this;
			}

			/**
			 * Sets bit 0x1; version is required by both isInitialized methods.
			 */
			public ChangePasswdReq.Builder setVersion(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 1;
				version_ = value;
				onChanged();
				return this;
			}

			public ChangePasswdReq.Builder setVersionBytes(
					com.google.protobuf.ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 1;
				version_ = value;
				onChanged();
				return this;
			}

			/**
			 * Only create uses this constructor; the library uses the parent-taking one below.
			 */
			private Builder() {
				maybeForceBuilderInitialization();
			}

			/**
			 * Keeps the parent so that onChanged can tell it this builder has changed.
			 */
			private Builder(
					com.google.protobuf.GeneratedMessage.BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}
		}
	}

	/**
	 * Read view shared by the message and its Builder, so a caller can read fields from either
	 * without building first.
	 */
	public static abstract interface ChangePasswdReqOrBuilder extends
			com.google.protobuf.MessageOrBuilder {
		public abstract CommonModel.AppType getAppType();

		public abstract String getNewPasswd();

		public abstract com.google.protobuf.ByteString getNewPasswdBytes();

		public abstract String getOldPasswd();

		public abstract com.google.protobuf.ByteString getOldPasswdBytes();

		public abstract String getUid();

		public abstract com.google.protobuf.ByteString getUidBytes();

		public abstract String getVersion();

		public abstract com.google.protobuf.ByteString getVersionBytes();

		public abstract boolean hasAppType();

		public abstract boolean hasNewPasswd();

		public abstract boolean hasOldPasswd();

		public abstract boolean hasUid();

		public abstract boolean hasVersion();
	}

	/**
	 * Immutable password-change response with a required int32 resultCode and optional resultMsg
	 * text.
	 */
	public static final class ChangePasswdRsp extends
			com.google.protobuf.GeneratedMessage implements
			ChangePasswdRspOrBuilder {
		/**
		 * Default instance with resultCode 0 and no presence bits.
		 */
		private static final ChangePasswdRsp defaultInstance;
		public static com.google.protobuf.Parser<ChangePasswdRsp> PARSER;
		public static final int RESULTCODE_FIELD_NUMBER = 1;
		public static final int RESULTMSG_FIELD_NUMBER = 2;
		private static final long serialVersionUID = 0L;
		private final com.google.protobuf.UnknownFieldSet unknownFields;
		/**
		 * Presence bits: 0x1 resultCode, 0x2 resultMsg.
		 */
		private int bitField0_;
		private int resultCode_;
		private Object resultMsg_;
		/**
		 * Cached isInitialized result: -1 unknown, 0 missing resultCode, 1 complete.
		 */
		private byte memoizedIsInitialized = -1;
		private int memoizedSerializedSize = -1;

		private ChangePasswdRsp(
				com.google.protobuf.CodedInputStream input,
				com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws com.google.protobuf.InvalidProtocolBufferException {
			// Defaults first, so an absent resultCode reads as 0.
			initFields();
			com.google.protobuf.UnknownFieldSet.Builder unknownFields = com.google.protobuf.UnknownFieldSet
					.newBuilder();
			boolean done = false;
			try {
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						done = true;
						break;
					// Tag 8 is field 1 with wire type 0 (1 << 3 | 0), a varint int32.
					case 8:
						bitField0_ |= 1;
						resultCode_ = input.readInt32();
						break;
					// Tag 18 is field 2 with wire type 2 (2 << 3 | 2); the text stays raw until
					// getResultMsg decodes it.
					case 18:
						resultMsg_ = input.readBytes();
						bitField0_ |= 2;
						break;
					default:
						// Unmatched tags are stored as unknown fields; false means an end-group
						// tag, which ends parsing.
						if (!parseUnknownField(input, unknownFields,
								extensionRegistry, tag)) {
							done = true;
						}
						break;
					}
				}
			} catch (com.google.protobuf.InvalidProtocolBufferException e) {
				// The partly parsed response rides on the exception for Builder.mergeFrom to
				// recover.
				throw e
						.setUnfinishedMessage(this);
			} catch (java.io.IOException e) {
				throw new com.google.protobuf.InvalidProtocolBufferException(
						e.getMessage()).setUnfinishedMessage(this);
			} finally {
				// Runs whether or not parsing failed, so unknownFields is always assigned.
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		private ChangePasswdRsp(com.google.protobuf.GeneratedMessage.Builder<?> builder) {
			super(builder);
			unknownFields = builder.getUnknownFields();
		}

		/**
		 * Default-instance constructor; fields are filled by initFields in the static block.
		 */
		private ChangePasswdRsp(boolean noInit) {
			unknownFields = com.google.protobuf.UnknownFieldSet
					.getDefaultInstance();
		}

		public static ChangePasswdRsp getDefaultInstance() {
			return defaultInstance;
		}

		public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
			return RegistModel.internal_static_com_bean_ChangePasswdRsp_descriptor;
		}

		private void initFields() {
			resultCode_ = 0;
			resultMsg_ = "";
		}

		public static ChangePasswdRsp.Builder newBuilder() {
			return ChangePasswdRsp.Builder.create();
		}

		public static ChangePasswdRsp.Builder newBuilder(
				ChangePasswdRsp prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		/**
		 * Length-prefixed read; returns null when the stream is already at its end.
		 */
		public static ChangePasswdRsp parseDelimitedFrom(
				java.io.InputStream input) throws java.io.IOException {
			return (ChangePasswdRsp) PARSER.parseDelimitedFrom(input);
		}

		public static ChangePasswdRsp parseDelimitedFrom(
				java.io.InputStream input,
				com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws java.io.IOException {
			return (ChangePasswdRsp) PARSER.parseDelimitedFrom(input,
					extensionRegistry);
		}

		/**
		 * parseFrom fails with InvalidProtocolBufferException when resultCode is absent, because
		 * the library checks required fields after parsing.
		 */
		public static ChangePasswdRsp parseFrom(com.google.protobuf.ByteString data)
				throws com.google.protobuf.InvalidProtocolBufferException {
			return (ChangePasswdRsp) PARSER.parseFrom(data);
		}

		public static ChangePasswdRsp parseFrom(
				com.google.protobuf.ByteString data,
				com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws com.google.protobuf.InvalidProtocolBufferException {
			return (ChangePasswdRsp) PARSER.parseFrom(data, extensionRegistry);
		}

		public static ChangePasswdRsp parseFrom(
				com.google.protobuf.CodedInputStream input) throws java.io.IOException {
			return (ChangePasswdRsp) PARSER.parseFrom(input);
		}

		public static ChangePasswdRsp parseFrom(
				com.google.protobuf.CodedInputStream input,
				com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws java.io.IOException {
			return (ChangePasswdRsp) PARSER.parseFrom(input, extensionRegistry);
		}

		public static ChangePasswdRsp parseFrom(java.io.InputStream input)
				throws java.io.IOException {
			return (ChangePasswdRsp) PARSER.parseFrom(input);
		}

		public static ChangePasswdRsp parseFrom(
				java.io.InputStream input,
				com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws java.io.IOException {
			return (ChangePasswdRsp) PARSER.parseFrom(input, extensionRegistry);
		}

		public static ChangePasswdRsp parseFrom(byte[] data)
				throws com.google.protobuf.InvalidProtocolBufferException {
			return (ChangePasswdRsp) PARSER.parseFrom(data);
		}

		public static ChangePasswdRsp parseFrom(
				byte[] data,
				com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws com.google.protobuf.InvalidProtocolBufferException {
			return (ChangePasswdRsp) PARSER.parseFrom(data, extensionRegistry);
		}

		public ChangePasswdRsp getDefaultInstanceForType() {
			return defaultInstance;
		}

		public com.google.protobuf.Parser<ChangePasswdRsp> getParserForType() {
			return PARSER;
		}

		/**
		 * Returns 0 when absent; hasResultCode separates an absent code from a sent 0.
		 */
		public int getResultCode() {
			return resultCode_;
		}

		/**
		 * Decodes stored bytes as UTF-8, caching the String only when the bytes are valid.
		 */
		public String getResultMsg() {
			Object ref = resultMsg_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				resultMsg_ = s;
			}
			return s;
		}

		/**
		 * Encodes a String message once and keeps the ByteString for later writes.
		 */
		public com.google.protobuf.ByteString getResultMsgBytes() {
			Object ref = resultMsg_;
			if ((ref instanceof String)) {
				com.google.protobuf.ByteString b = com.google.protobuf.ByteString
						.copyFromUtf8((String) ref);
				resultMsg_ = b;
				return b;
			}
			return (com.google.protobuf.ByteString) ref;
		}

		/**
		 * An int32 costs its tag byte plus a varint: resultCode 0 takes 2 bytes, 300 takes 3, and
		 * any negative code takes 11 because negative int32 values are sign-extended to ten varint
		 * bytes.
		 */
		public int getSerializedSize() {
			int size = memoizedSerializedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			if ((bitField0_ & 0x1) == 1) {
				size += com.google.protobuf.CodedOutputStream.computeInt32Size(1,
						resultCode_);
			}
			if ((bitField0_ & 0x2) == 2) {
				size += com.google.protobuf.CodedOutputStream.computeBytesSize(2,
						getResultMsgBytes());
			}
			// Unknown fields count toward the cached size, matching what writeTo emits.
			size += getUnknownFields().getSerializedSize();
			memoizedSerializedSize = size;
			return size;
		}

		public final com.google.protobuf.UnknownFieldSet getUnknownFields() {
			return unknownFields;
		}

		public boolean hasResultCode() {
			return (bitField0_ & 0x1) == 1;
		}

		public boolean hasResultMsg() {
			return (bitField0_ & 0x2) == 2;
		}

		protected com.google.protobuf.GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
			return RegistModel.internal_static_com_bean_ChangePasswdRsp_fieldAccessorTable
					.ensureFieldAccessorsInitialized(ChangePasswdRsp.class,
							Builder.class);
		}

		/**
		 * Only resultCode is required; an empty resultMsg does not fail the check.
		 */
		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized == 1)
				return true;
			if (isInitialized == 0)
				return false;
			if (!hasResultCode()) {
				memoizedIsInitialized = 0;
				return false;
			}
			memoizedIsInitialized = 1;
			return true;
		}

		public ChangePasswdRsp.Builder newBuilderForType() {
			return newBuilder();
		}

		protected ChangePasswdRsp.Builder newBuilderForType(
				BuilderParent parent) {
			return new ChangePasswdRsp.Builder(parent);
		}

		public ChangePasswdRsp.Builder toBuilder() {
			return newBuilder(this);
		}

		protected Object writeReplace()
				throws java.io.ObjectStreamException {
			return super.writeReplace();
		}

		/**
		 * Writes resultCode, then resultMsg, then unknown fields, each field only when its bit is
		 * set.
		 */
		public void writeTo(com.google.protobuf.CodedOutputStream output)
				throws java.io.IOException {
			getSerializedSize();
			if ((bitField0_ & 0x1) == 1) {
				output.writeInt32(1, resultCode_);
			}
			if ((bitField0_ & 0x2) == 2) {
				output.writeBytes(2, getResultMsgBytes());
			}
			getUnknownFields().writeTo(output);
		}

		static {
			// Default instance first, then the parser that builds instances through the parsing
			// constructor.
			defaultInstance = new ChangePasswdRsp(true);
			defaultInstance.initFields();
			PARSER = new com.google.protobuf.AbstractParser<ChangePasswdRsp>() {
				public RegistModel.ChangePasswdRsp parsePartialFrom(
						com.google.protobuf.CodedInputStream input,
						com.google.protobuf.ExtensionRegistryLite extensionRegistry)
						throws com.google.protobuf.InvalidProtocolBufferException {
					return new RegistModel.ChangePasswdRsp(input, extensionRegistry);
				}
			};
		}

		/**
		 * Mutable collector for a ChangePasswdRsp; build refuses to finish without a resultCode.
		 */
		public static final class Builder
				extends
				com.google.protobuf.GeneratedMessage.Builder<ChangePasswdRsp.Builder>
				implements RegistModel.ChangePasswdRspOrBuilder {
			private int bitField0_;
			/**
			 * Starts at 0 with its bit clear, so an unset code reads as 0.
			 */
			private int resultCode_;
			private Object resultMsg_ = "";

			public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
				return RegistModel.internal_static_com_bean_ChangePasswdRsp_descriptor;
			}

			private void maybeForceBuilderInitialization() {
				if (RegistModel.ChangePasswdRsp.alwaysUseFieldBuilders)
					;
			}

			private static ChangePasswdRsp.Builder create() {
				return new ChangePasswdRsp.Builder();
			}

			/**
			 * Throws UninitializedMessageException if setResultCode was never called.
			 */
			public ChangePasswdRsp build() {
				ChangePasswdRsp result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * Copies both values and only the bits that are set; the message shares the resultMsg
			 * object with the builder.
			 */
			public ChangePasswdRsp buildPartial() {
				ChangePasswdRsp result = new ChangePasswdRsp(this);
				int bitField0_ = this.bitField0_;
				int to_bitField0_ = 0;
				if ((bitField0_ & 0x1) == 1) {
					to_bitField0_ |= 1;
				}
				result.resultCode_ = resultCode_;
				if ((bitField0_ & 0x2) == 2) {
					to_bitField0_ |= 2;
				}
				result.resultMsg_ = resultMsg_;
				result.bitField0_ = to_bitField0_;
				onBuilt();
				return result;
			}

			/**
			 * -2 is ~0x1 and -3 is ~0x2, so each mask clears exactly one presence bit.
			 */
			public ChangePasswdRsp.Builder clear() {
				super.clear();
				resultCode_ = 0;
				bitField0_ &= -2;
				resultMsg_ = "";
				bitField0_ &= -3;
				return this;
			}

			/**
			 * Returns the code to 0 and drops bit 0x1, which makes the builder fail build again.
			 */
			public ChangePasswdRsp.Builder clearResultCode() {
				bitField0_ &= -2;
				resultCode_ = 0;
				onChanged();
				return this;
			}

			/**
			 * Takes the default text from the default instance and drops bit 0x2.
			 */
			public ChangePasswdRsp.Builder clearResultMsg() {
				bitField0_ &= -3;
				resultMsg_ = RegistModel.ChangePasswdRsp.getDefaultInstance()
						.getResultMsg();
				onChanged();
				return this;
			}

			/**
			 * Copies through buildPartial, so it works even before resultCode is set.
			 */
			public ChangePasswdRsp.Builder clone() {
				return (ChangePasswdRsp.Builder) create()
						.mergeFrom(buildPartial());
			}

			public ChangePasswdRsp getDefaultInstanceForType() {
				return RegistModel.ChangePasswdRsp.getDefaultInstance();
			}

			public com.google.protobuf.Descriptors.Descriptor getDescriptorForType() {
				return RegistModel.internal_static_com_bean_ChangePasswdRsp_descriptor;
			}

			public int getResultCode() {
				return resultCode_;
			}

			/**
			 * Decodes a stored ByteString on demand, caching the String only for valid UTF-8.
			 */
			public String getResultMsg() {
				Object ref = resultMsg_;
				if (!(ref instanceof String)) {
					com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
					String s = bs.toStringUtf8();
					if (bs.isValidUtf8()) {
						resultMsg_ = s;
					}
					return s;
				}
				return (String) ref;
			}

			public com.google.protobuf.ByteString getResultMsgBytes() {
				Object ref = resultMsg_;
				if ((ref instanceof String)) {
					com.google.protobuf.ByteString b = com.google.protobuf.ByteString
							.copyFromUtf8((String) ref);
					resultMsg_ = b;
					return b;
				}
				return (com.google.protobuf.ByteString) ref;
			}

			public boolean hasResultCode() {
				return (bitField0_ & 0x1) == 1;
			}

			public boolean hasResultMsg() {
				return (bitField0_ & 0x2) == 2;
			}

			protected com.google.protobuf.GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
				return RegistModel.internal_static_com_bean_ChangePasswdRsp_fieldAccessorTable
						.ensureFieldAccessorsInitialized(
								RegistModel.ChangePasswdRsp.class,
								com.bean.RegistModel.ChangePasswdRsp.Builder.class);
			}

			/**
			 * Not cached, because the builder's bits can change between calls.
			 */
			public final boolean isInitialized() {
				if (!hasResultCode()) {
					return false;
				}
				return true;
			}

			/**
			 * Copies set fields from other, leaving unset ones untouched; the default instance is
			 * skipped by identity.
			 */
			public ChangePasswdRsp.Builder mergeFrom(
					RegistModel.ChangePasswdRsp other) {
				if (other == RegistModel.ChangePasswdRsp.getDefaultInstance())
					return this;
				if (other.hasResultCode()) {
					// The check is on presence, not value, so a sent 0 still overwrites a code
					// already in this builder.
					setResultCode(other.getResultCode());
				}
				if (other.hasResultMsg()) {
					bitField0_ |= 2;
					resultMsg_ = other.resultMsg_;
					onChanged();
				}
				mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			public ChangePasswdRsp.Builder mergeFrom(
					com.google.protobuf.Message other) {
				if ((other instanceof RegistModel.ChangePasswdRsp)) {
					return mergeFrom((RegistModel.ChangePasswdRsp) other);
				}
				super.mergeFrom(other);
				return this;
			}

			/**
			 * Parses fully, then merges. On failure the finally block merges the unfinished
			 * message from the exception before rethrowing, so fields read before the error stay
			 * in the builder.
			 */
			public ChangePasswdRsp.Builder mergeFrom(
					com.google.protobuf.CodedInputStream input,
					com.google.protobuf.ExtensionRegistryLite extensionRegistry)
					throws java.io.IOException {
				RegistModel.ChangePasswdRsp parsedMessage = null;
				try {
					parsedMessage = (RegistModel.ChangePasswdRsp) RegistModel.ChangePasswdRsp.PARSER
							.parsePartialFrom(input, extensionRegistry);
				} catch (com.google.protobuf.InvalidProtocolBufferException e) {
					parsedMessage = (RegistModel.ChangePasswdRsp) e
							.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			/**
			 * No null check applies to an int; any value, negatives included, sets bit 0x1.
			 */
			public ChangePasswdRsp.Builder setResultCode(int value) {
				bitField0_ |= 1;
				resultCode_ = value;
				onChanged();
				return this;
			}

			/**
			 * Null is refused; the String is encoded only when bytes are first needed.
			 */
			public ChangePasswdRsp.Builder setResultMsg(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 2;
				resultMsg_ = value;
				onChanged();
				return this;
			}

			/**
			 * Bytes are stored without a UTF-8 check and written back unchanged.
			 */
			public ChangePasswdRsp.Builder setResultMsgBytes(
					com.google.protobuf.ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 2;
				resultMsg_ = value;
				onChanged();
				return this;
			}

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private Builder(
					com.google.protobuf.GeneratedMessage.BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}
		}
	}

	/**
	 * Read view shared by ChangePasswdRsp and its Builder.
	 */
	public static abstract interface ChangePasswdRspOrBuilder extends
			com.google.protobuf.MessageOrBuilder {
		public abstract int getResultCode();

		public abstract String getResultMsg();

		public abstract com.google.protobuf.ByteString getResultMsgBytes();

		public abstract boolean hasResultCode();

		public abstract boolean hasResultMsg();
	}

	/**
	 * Immutable registration response with a required resultCode and optional resultMsg,
	 * phoneNumber, verifyCode and extended text.
	 */
	public static final class PhoneNumberRegisterRsp extends
			com.google.protobuf.GeneratedMessage implements
			PhoneNumberRegisterRspOrBuilder {
		/**
		 * Default instance with resultCode 0, default text in every field, and no bits set.
		 */
		private static final PhoneNumberRegisterRsp defaultInstance;
		public static com.google.protobuf.Parser<PhoneNumberRegisterRsp> PARSER;
		/**
		 * Field numbers 1 to 5; each tag in the parsing constructor is number << 3 combined with a
		 * wire type.
		 */
		public static final int PHONENUMBER_FIELD_NUMBER = 3;
		public static final int RESULTCODE_FIELD_NUMBER = 1;
		public static final int RESULTMSG_FIELD_NUMBER = 2;
		private static final long serialVersionUID = 0L;
		public static final int EXTENDED_FIELD_NUMBER = 5;
		public static final int VERIFYCODE_FIELD_NUMBER = 4;
		private final com.google.protobuf.UnknownFieldSet unknownFields;
		/**
		 * Presence bits: 0x1 resultCode, 0x2 resultMsg, 0x4 phoneNumber, 0x8 verifyCode, 0x10
		 * extended.
		 */
		private int bitField0_;
		private int resultCode_;
		private Object resultMsg_;
		private Object phoneNumber_;
		private Object verifyCode_;
		private Object extended_;
		/**
		 * -1 means not checked yet; 0 or 1 caches the result of isInitialized.
		 */
		private byte memoizedIsInitialized = -1;
		private int memoizedSerializedSize = -1;

		private PhoneNumberRegisterRsp(
				com.google.protobuf.CodedInputStream input,
				com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws com.google.protobuf.InvalidProtocolBufferException {
			// Defaults first, so absent fields read as defaults rather than null.
			initFields();
			com.google.protobuf.UnknownFieldSet.Builder unknownFields = com.google.protobuf.UnknownFieldSet
					.newBuilder();
			boolean done = false;
			try {
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						done = true;
						break;
					// Tag 8 is field 1 as a varint (1 << 3 | 0).
					case 8:
						bitField0_ |= 1;
						resultCode_ = input.readInt32();
						break;
					case 18:
						resultMsg_ = input.readBytes();
						bitField0_ |= 2;
						break;
					// Tag 26 is field 3 (3 << 3 | 2); the phone number stays raw until it is read
					// as text.
					case 26:
						phoneNumber_ = input.readBytes();
						bitField0_ |= 4;
						break;
					case 34:
						verifyCode_ = input.readBytes();
						bitField0_ |= 8;
						break;
					// Tag 42 is field 5 (5 << 3 | 2), the extended text.
					case 42:
						extended_ = input.readBytes();
						bitField0_ |= 16;
						break;
					default:
						// Any other tag is kept in unknownFields; false signals an end-group tag
						// and stops the loop.
						if (!parseUnknownField(input, unknownFields,
								extensionRegistry, tag)) {
							done = true;
						}
						break;
					}
				}
			} catch (com.google.protobuf.InvalidProtocolBufferException e) {
				// The unfinished response is attached so a builder can keep what was parsed.
				throw e
						.setUnfinishedMessage(this);
			} catch (java.io.IOException e) {
				throw new com.google.protobuf.InvalidProtocolBufferException(
						e.getMessage()).setUnfinishedMessage(this);
			} finally {
				// Always runs, so even a failed parse leaves unknownFields set on the unfinished
				// message.
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		private PhoneNumberRegisterRsp(com.google.protobuf.GeneratedMessage.Builder<?> builder) {
			super(builder);
			unknownFields = builder.getUnknownFields();
		}

		/**
		 * Default-instance constructor; the static block fills its fields afterwards.
		 */
		private PhoneNumberRegisterRsp(boolean noInit) {
			unknownFields = com.google.protobuf.UnknownFieldSet
					.getDefaultInstance();
		}

		public static PhoneNumberRegisterRsp getDefaultInstance() {
			return defaultInstance;
		}

		public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
			return RegistModel.internal_static_com_bean_PhoneNumberRegisterRsp_descriptor;
		}

		private void initFields() {
			resultCode_ = 0;
			resultMsg_ = "";
			phoneNumber_ = "";
			verifyCode_ = "";
			extended_ = "";
		}

		public static PhoneNumberRegisterRsp.Builder newBuilder() {
			return PhoneNumberRegisterRsp.Builder.create();
		}

		/**
		 * Copies only the prototype's set fields and its unknown fields into a new builder.
		 */
		public static PhoneNumberRegisterRsp.Builder newBuilder(
				PhoneNumberRegisterRsp prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		/**
		 * Reads one length-prefixed message; returns null when the stream is already at its end.
		 */
		public static PhoneNumberRegisterRsp parseDelimitedFrom(
				java.io.InputStream input) throws java.io.IOException {
			return (PhoneNumberRegisterRsp) PARSER.parseDelimitedFrom(input);
		}

		public static PhoneNumberRegisterRsp parseDelimitedFrom(
				java.io.InputStream input,
				com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws java.io.IOException {
			return (PhoneNumberRegisterRsp) PARSER.parseDelimitedFrom(input,
					extensionRegistry);
		}

		/**
		 * Rejects input that lacks resultCode, because the library checks required fields after
		 * parsing.
		 */
		public static PhoneNumberRegisterRsp parseFrom(com.google.protobuf.ByteString data)
				throws com.google.protobuf.InvalidProtocolBufferException {
			return (PhoneNumberRegisterRsp) PARSER.parseFrom(data);
		}

		public static PhoneNumberRegisterRsp parseFrom(
				com.google.protobuf.ByteString data,
				com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws com.google.protobuf.InvalidProtocolBufferException {
			return (PhoneNumberRegisterRsp) PARSER.parseFrom(data,
					extensionRegistry);
		}

		public static PhoneNumberRegisterRsp parseFrom(com.google.protobuf.CodedInputStream input)
				throws java.io.IOException {
			return (PhoneNumberRegisterRsp) PARSER.parseFrom(input);
		}

		public static PhoneNumberRegisterRsp parseFrom(
				com.google.protobuf.CodedInputStream input,
				com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws java.io.IOException {
			return (PhoneNumberRegisterRsp) PARSER.parseFrom(input,
					extensionRegistry);
		}

		/**
		 * Treats the whole stream as one message.
		 */
		public static PhoneNumberRegisterRsp parseFrom(java.io.InputStream input)
				throws java.io.IOException {
			return (PhoneNumberRegisterRsp) PARSER.parseFrom(input);
		}

		public static PhoneNumberRegisterRsp parseFrom(
				java.io.InputStream input,
				com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws java.io.IOException {
			return (PhoneNumberRegisterRsp) PARSER.parseFrom(input,
					extensionRegistry);
		}

		public static PhoneNumberRegisterRsp parseFrom(byte[] data)
				throws com.google.protobuf.InvalidProtocolBufferException {
			return (PhoneNumberRegisterRsp) PARSER.parseFrom(data);
		}

		public static PhoneNumberRegisterRsp parseFrom(
				byte[] data,
				com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws com.google.protobuf.InvalidProtocolBufferException {
			return (PhoneNumberRegisterRsp) PARSER.parseFrom(data,
					extensionRegistry);
		}

		public PhoneNumberRegisterRsp getDefaultInstanceForType() {
			return defaultInstance;
		}

		/**
		 * Decodes stored bytes as UTF-8 and caches the String only when they are valid, so invalid
		 * bytes are written back exactly as received.
		 */
		public String getExtended() {
			Object ref = extended_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				extended_ = s;
			}
			return s;
		}

		/**
		 * Caches the UTF-8 encoding for getSerializedSize and writeTo.
		 */
		public com.google.protobuf.ByteString getExtendedBytes() {
			Object ref = extended_;
			if ((ref instanceof String)) {
				com.google.protobuf.ByteString b = com.google.protobuf.ByteString
						.copyFromUtf8((String) ref);
				extended_ = b;
				return b;
			}
			return (com.google.protobuf.ByteString) ref;
		}

		public com.google.protobuf.Parser<PhoneNumberRegisterRsp> getParserForType() {
			return PARSER;
		}

		/**
		 * Same lazy decoding, applied to the phone number.
		 */
		public String getPhoneNumber() {
			Object ref = phoneNumber_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				phoneNumber_ = s;
			}
			return s;
		}

		public com.google.protobuf.ByteString getPhoneNumberBytes() {
			Object ref = phoneNumber_;
			if ((ref instanceof String)) {
				com.google.protobuf.ByteString b = com.google.protobuf.ByteString
						.copyFromUtf8((String) ref);
				phoneNumber_ = b;
				return b;
			}
			return (com.google.protobuf.ByteString) ref;
		}

		/**
		 * Returns 0 when absent; use hasResultCode to tell absence apart from a sent 0.
		 */
		public int getResultCode() {
			return resultCode_;
		}

		public String getResultMsg() {
			Object ref = resultMsg_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				resultMsg_ = s;
			}
			return s;
		}

		public com.google.protobuf.ByteString getResultMsgBytes() {
			Object ref = resultMsg_;
			if ((ref instanceof String)) {
				com.google.protobuf.ByteString b = com.google.protobuf.ByteString
						.copyFromUtf8((String) ref);
				resultMsg_ = b;
				return b;
			}
			return (com.google.protobuf.ByteString) ref;
		}

		/**
		 * Sums present fields plus unknown fields and caches the total. Example: resultCode 0 (2
		 * bytes) and resultMsg "ok" (1 tag + 1 length + 2 = 4 bytes) give 6.
		 */
		public int getSerializedSize() {
			int size = memoizedSerializedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			// A negative resultCode costs 11 bytes, because int32 varints sign-extend to ten
			// bytes.
			if ((bitField0_ & 0x1) == 1) {
				size += com.google.protobuf.CodedOutputStream.computeInt32Size(1,
						resultCode_);
			}
			if ((bitField0_ & 0x2) == 2) {
				size += com.google.protobuf.CodedOutputStream.computeBytesSize(2,
						getResultMsgBytes());
			}
			if ((bitField0_ & 0x4) == 4) {
				size += com.google.protobuf.CodedOutputStream.computeBytesSize(3,
						getPhoneNumberBytes());
			}
			if ((bitField0_ & 0x8) == 8) {
				size += com.google.protobuf.CodedOutputStream.computeBytesSize(4,
						getVerifyCodeBytes());
			}
			if ((bitField0_ & 0x10) == 16) {
				size += com.google.protobuf.CodedOutputStream.computeBytesSize(5,
						getExtendedBytes());
			}
			// Adding unknown fields keeps the size equal to what writeTo emits.
			size += getUnknownFields().getSerializedSize();
			memoizedSerializedSize = size;
			return size;
		}

		public final com.google.protobuf.UnknownFieldSet getUnknownFields() {
			return unknownFields;
		}

		/**
		 * Decodes verifyCode on demand, caching the String only for valid UTF-8.
		 */
		public String getVerifyCode() {
			Object ref = verifyCode_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				verifyCode_ = s;
			}
			return s;
		}

		public com.google.protobuf.ByteString getVerifyCodeBytes() {
			Object ref = verifyCode_;
			if ((ref instanceof String)) {
				com.google.protobuf.ByteString b = com.google.protobuf.ByteString
						.copyFromUtf8((String) ref);
				verifyCode_ = b;
				return b;
			}
			return (com.google.protobuf.ByteString) ref;
		}

		/**
		 * Bit 0x10 is extended, the last field in this message.
		 */
		public boolean hasExtended() {
			return (bitField0_ & 0x10) == 16;
		}

		public boolean hasPhoneNumber() {
			return (bitField0_ & 0x4) == 4;
		}

		public boolean hasResultCode() {
			return (bitField0_ & 0x1) == 1;
		}

		public boolean hasResultMsg() {
			return (bitField0_ & 0x2) == 2;
		}

		public boolean hasVerifyCode() {
			return (bitField0_ & 0x8) == 8;
		}

		protected com.google.protobuf.GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
			return RegistModel.internal_static_com_bean_PhoneNumberRegisterRsp_fieldAccessorTable
					.ensureFieldAccessorsInitialized(
							PhoneNumberRegisterRsp.class, Builder.class);
		}

		/**
		 * Only resultCode is required; every text field may be absent.
		 */
		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized == 1)
				return true;
			if (isInitialized == 0)
				return false;
			if (!hasResultCode()) {
				memoizedIsInitialized = 0;
				return false;
			}
			memoizedIsInitialized = 1;
			return true;
		}

		public PhoneNumberRegisterRsp.Builder newBuilderForType() {
			return newBuilder();
		}

		protected PhoneNumberRegisterRsp.Builder newBuilderForType(
				BuilderParent parent) {
			return new PhoneNumberRegisterRsp.Builder(parent);
		}

		public PhoneNumberRegisterRsp.Builder toBuilder() {
			return newBuilder(this);
		}

		protected Object writeReplace()
				throws java.io.ObjectStreamException {
			return super.writeReplace();
		}

		/**
		 * getSerializedSize runs first so the size is cached; fields follow in number order, then
		 * unknown fields.
		 */
		public void writeTo(com.google.protobuf.CodedOutputStream output)
				throws java.io.IOException {
			getSerializedSize();
			if ((bitField0_ & 0x1) == 1) {
				output.writeInt32(1, resultCode_);
			}
			if ((bitField0_ & 0x2) == 2) {
				output.writeBytes(2, getResultMsgBytes());
			}
			if ((bitField0_ & 0x4) == 4) {
				output.writeBytes(3, getPhoneNumberBytes());
			}
			if ((bitField0_ & 0x8) == 8) {
				output.writeBytes(4, getVerifyCodeBytes());
			}
			if ((bitField0_ & 0x10) == 16) {
				output.writeBytes(5, getExtendedBytes());
			}
			getUnknownFields().writeTo(output);
		}

		static {
			// Default instance first, then the parser that wraps the parsing constructor.
			defaultInstance = new PhoneNumberRegisterRsp(true);
			defaultInstance.initFields();
			PARSER = new com.google.protobuf.AbstractParser<PhoneNumberRegisterRsp>() {
				public RegistModel.PhoneNumberRegisterRsp parsePartialFrom(
						com.google.protobuf.CodedInputStream input,
						com.google.protobuf.ExtensionRegistryLite extensionRegistry)
						throws com.google.protobuf.InvalidProtocolBufferException {
					return new RegistModel.PhoneNumberRegisterRsp(input,
							extensionRegistry);
				}
			};
		}

		/**
		 * Mutable collector for a PhoneNumberRegisterRsp; build needs only resultCode to be set.
		 */
		public static final class Builder
				extends
				com.google.protobuf.GeneratedMessage.Builder<PhoneNumberRegisterRsp.Builder>
				implements RegistModel.PhoneNumberRegisterRspOrBuilder {
			/**
			 * Same bit layout as the message, 0x1 resultCode through 0x10 extended.
			 */
			private int bitField0_;
			private int resultCode_;
			private Object resultMsg_ = "";

			private Object phoneNumber_ = "";

			private Object verifyCode_ = "";

			private Object extended_ = "";

			public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
				return RegistModel.internal_static_com_bean_PhoneNumberRegisterRsp_descriptor;
			}

			private void maybeForceBuilderInitialization() {
				if (RegistModel.PhoneNumberRegisterRsp.alwaysUseFieldBuilders)
					;
			}

			private static PhoneNumberRegisterRsp.Builder create() {
				return new PhoneNumberRegisterRsp.Builder();
			}

			/**
			 * Throws UninitializedMessageException when resultCode was never set.
			 */
			public PhoneNumberRegisterRsp build() {
				PhoneNumberRegisterRsp result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * Copies every field and only the bits that are set; the text objects are shared with
			 * the new message.
			 */
			public PhoneNumberRegisterRsp buildPartial() {
				PhoneNumberRegisterRsp result = new PhoneNumberRegisterRsp(this);
				int bitField0_ = this.bitField0_;
				int to_bitField0_ = 0;
				if ((bitField0_ & 0x1) == 1) {
					to_bitField0_ |= 1;
				}
				result.resultCode_ = resultCode_;
				if ((bitField0_ & 0x2) == 2) {
					to_bitField0_ |= 2;
				}
				result.resultMsg_ = resultMsg_;
				if ((bitField0_ & 0x4) == 4) {
					to_bitField0_ |= 4;
				}
				result.phoneNumber_ = phoneNumber_;
				if ((bitField0_ & 0x8) == 8) {
					to_bitField0_ |= 8;
				}
				result.verifyCode_ = verifyCode_;
				if ((bitField0_ & 0x10) == 16) {
					to_bitField0_ |= 16;
				}
				result.extended_ = extended_;
				result.bitField0_ = to_bitField0_;
				onBuilt();
				return result;
			}

			/**
			 * Masks -2, -3, -5, -9 and -17 are ~0x1, ~0x2, ~0x4, ~0x8 and ~0x10, each clearing one
			 * field's bit.
			 */
			public PhoneNumberRegisterRsp.Builder clear() {
				super.clear();
				resultCode_ = 0;
				bitField0_ &= -2;
				resultMsg_ = "";
				bitField0_ &= -3;
				phoneNumber_ = "";
				bitField0_ &= -5;
				verifyCode_ = "";
				bitField0_ &= -9;
				extended_ = "";
				bitField0_ &= -17;
				return this;
			}

			/**
			 * Clears bit 0x10 and restores the default instance's extended text, then notifies any
			 * parent builder.
			 */
			public PhoneNumberRegisterRsp.Builder clearExtended() {
				bitField0_ &= -17;
				extended_ = RegistModel.PhoneNumberRegisterRsp
						.getDefaultInstance().getExtended();
				onChanged();
				return this;
			}

			/**
			 * Clears bit 0x4 and restores the default phone number text.
			 */
			public PhoneNumberRegisterRsp.Builder clearPhoneNumber() {
				bitField0_ &= -5;
				phoneNumber_ = RegistModel.PhoneNumberRegisterRsp
						.getDefaultInstance().getPhoneNumber();
				onChanged();
				return this;
			}

			/**
			 * Clears bit 0x1; build fails again until a code is set.
			 */
			public PhoneNumberRegisterRsp.Builder clearResultCode() {
				bitField0_ &= -2;
				resultCode_ = 0;
				onChanged();
				return this;
			}

			public PhoneNumberRegisterRsp.Builder clearResultMsg() {
				bitField0_ &= -3;
				resultMsg_ = RegistModel.PhoneNumberRegisterRsp
						.getDefaultInstance().getResultMsg();
				onChanged();
				return this;
			}

			public PhoneNumberRegisterRsp.Builder clearVerifyCode() {
				bitField0_ &= -9;
				verifyCode_ = RegistModel.PhoneNumberRegisterRsp
						.getDefaultInstance().getVerifyCode();
				onChanged();
				return this;
			}

			/**
			 * Copies through buildPartial, so it works before resultCode is set.
			 */
			public PhoneNumberRegisterRsp.Builder clone() {
				return (PhoneNumberRegisterRsp.Builder) create()
						.mergeFrom(buildPartial());
			}

			public PhoneNumberRegisterRsp getDefaultInstanceForType() {
				return RegistModel.PhoneNumberRegisterRsp.getDefaultInstance();
			}

			public com.google.protobuf.Descriptors.Descriptor getDescriptorForType() {
				return RegistModel.internal_static_com_bean_PhoneNumberRegisterRsp_descriptor;
			}

			/**
			 * Builder-side lazy decode; bytes from setExtendedBytes that are not valid UTF-8 are
			 * decoded again on each call.
			 */
			public String getExtended() {
				Object ref = extended_;
				if (!(ref instanceof String)) {
					com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
					String s = bs.toStringUtf8();
					if (bs.isValidUtf8()) {
						extended_ = s;
					}
					return s;
				}
				return (String) ref;
			}

			public com.google.protobuf.ByteString getExtendedBytes() {
				Object ref = extended_;
				if ((ref instanceof String)) {
					com.google.protobuf.ByteString b = com.google.protobuf.ByteString
							.copyFromUtf8((String) ref);
					extended_ = b;
					return b;
				}
				return (com.google.protobuf.ByteString) ref;
			}

			/**
			 * Decodes a stored ByteString phone number on demand.
			 */
			public String getPhoneNumber() {
				Object ref = phoneNumber_;
				if (!(ref instanceof String)) {
					com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
					String s = bs.toStringUtf8();
					if (bs.isValidUtf8()) {
						phoneNumber_ = s;
					}
					return s;
				}
				return (String) ref;
			}

			public com.google.protobuf.ByteString getPhoneNumberBytes() {
				Object ref = phoneNumber_;
				if ((ref instanceof String)) {
					com.google.protobuf.ByteString b = com.google.protobuf.ByteString
							.copyFromUtf8((String) ref);
					phoneNumber_ = b;
					return b;
				}
				return (com.google.protobuf.ByteString) ref;
			}

			public int getResultCode() {
				return resultCode_;
			}

			/**
			 * Returns the result message as text, decoding stored bytes when needed.
			 */
			public String getResultMsg() {
				Object ref = resultMsg_;
				if (!(ref instanceof String)) {
					com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
					String s = bs.toStringUtf8();
					if (bs.isValidUtf8()) {
						resultMsg_ = s;
					}
					return s;
				}
				return (String) ref;
			}

			public com.google.protobuf.ByteString getResultMsgBytes() {
				Object ref = resultMsg_;
				if ((ref instanceof String)) {
					com.google.protobuf.ByteString b = com.google.protobuf.ByteString
							.copyFromUtf8((String) ref);
					resultMsg_ = b;
					return b;
				}
				return (com.google.protobuf.ByteString) ref;
			}

			/**
			 * Returns verifyCode as text, caching only valid UTF-8.
			 */
			public String getVerifyCode() {
				Object ref = verifyCode_;
				if (!(ref instanceof String)) {
					com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
					String s = bs.toStringUtf8();
					if (bs.isValidUtf8()) {
						verifyCode_ = s;
					}
					return s;
				}
				return (String) ref;
			}

			public com.google.protobuf.ByteString getVerifyCodeBytes() {
				Object ref = verifyCode_;
				if ((ref instanceof String)) {
					com.google.protobuf.ByteString b = com.google.protobuf.ByteString
							.copyFromUtf8((String) ref);
					verifyCode_ = b;
					return b;
				}
				return (com.google.protobuf.ByteString) ref;
			}

			public boolean hasExtended() {
				return (bitField0_ & 0x10) == 16;
			}

			public boolean hasPhoneNumber() {
				return (bitField0_ & 0x4) == 4;
			}

			public boolean hasResultCode() {
				return (bitField0_ & 0x1) == 1;
			}

			public boolean hasResultMsg() {
				return (bitField0_ & 0x2) == 2;
			}

			public boolean hasVerifyCode() {
				return (bitField0_ & 0x8) == 8;
			}

			protected com.google.protobuf.GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
				return RegistModel.internal_static_com_bean_PhoneNumberRegisterRsp_fieldAccessorTable
						.ensureFieldAccessorsInitialized(
								RegistModel.PhoneNumberRegisterRsp.class,
								com.bean.RegistModel.PhoneNumberRegisterRsp.Builder.class);
			}

			/**
			 * Not cached; only the resultCode bit is checked.
			 */
			public final boolean isInitialized() {
				if (!hasResultCode()) {
					return false;
				}
				return true;
			}

			/**
			 * Copies only fields set in other and merges unknown fields; the default instance is
			 * skipped by identity.
			 */
			public PhoneNumberRegisterRsp.Builder mergeFrom(
					RegistModel.PhoneNumberRegisterRsp other) {
				if (other == RegistModel.PhoneNumberRegisterRsp
						.getDefaultInstance())
					return this;
				if (other.hasResultCode()) {
					// Copied by presence, so an explicit 0 from other replaces this builder's
					// code.
					setResultCode(other.getResultCode());
				}
				if (other.hasResultMsg()) {
					bitField0_ |= 2;
					resultMsg_ = other.resultMsg_;
					onChanged();
				}
				if (other.hasPhoneNumber()) {
					bitField0_ |= 4;
					phoneNumber_ = other.phoneNumber_;
					onChanged();
				}
				if (other.hasVerifyCode()) {
					bitField0_ |= 8;
					verifyCode_ = other.verifyCode_;
					onChanged();
				}
				if (other.hasExtended()) {
					bitField0_ |= 16;
					extended_ = other.extended_;
					onChanged();
				}
				// Unknown fields from both sides are kept.
				mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			/**
			 * Typed merge for a PhoneNumberRegisterRsp; other message types go to the base class's
			 * descriptor-driven merge.
			 */
			public PhoneNumberRegisterRsp.Builder mergeFrom(
					com.google.protobuf.Message other) {
				if ((other instanceof RegistModel.PhoneNumberRegisterRsp)) {
					return mergeFrom((RegistModel.PhoneNumberRegisterRsp) other);
				}
				super.mergeFrom(other);
				return this;
			}

			/**
			 * Parses and then merges. On failure the finally block merges the unfinished message
			 * before the exception propagates, keeping the fields read before the error.
			 */
			public PhoneNumberRegisterRsp.Builder mergeFrom(
					com.google.protobuf.CodedInputStream input,
					com.google.protobuf.ExtensionRegistryLite extensionRegistry)
					throws java.io.IOException {
				RegistModel.PhoneNumberRegisterRsp parsedMessage = null;
				try {
					parsedMessage = (RegistModel.PhoneNumberRegisterRsp) RegistModel.PhoneNumberRegisterRsp.PARSER
							.parsePartialFrom(input, extensionRegistry);
				} catch (com.google.protobuf.InvalidProtocolBufferException e) {
					parsedMessage = (RegistModel.PhoneNumberRegisterRsp) e
							.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			/**
			 * Null is refused with NullPointerException; the String is encoded only when bytes are
			 * first needed.
			 */
			public PhoneNumberRegisterRsp.Builder setExtended(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 16;
				extended_ = value;
				onChanged();
				return this;
			}

			/**
			 * Stores the bytes without a UTF-8 check; they are written back unchanged.
			 */
			public PhoneNumberRegisterRsp.Builder setExtendedBytes(
					com.google.protobuf.ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 16;
				extended_ = value;
				onChanged();
				return this;
			}

			/**
			 * Sets bit 0x4 and stores the phone number as given.
			 */
			public PhoneNumberRegisterRsp.Builder setPhoneNumber(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 4;
				phoneNumber_ = value;
				onChanged();
				return this;
			}

			public PhoneNumberRegisterRsp.Builder setPhoneNumberBytes(
					com.google.protobuf.ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 4;
				phoneNumber_ = value;
				onChanged();
				return this;
			}

			/**
			 * Any int, including 0 and negatives, sets bit 0x1 and satisfies build.
			 */
			public PhoneNumberRegisterRsp.Builder setResultCode(int value) {
				bitField0_ |= 1;
				resultCode_ = value;
				onChanged();
				return this;
			}

			public PhoneNumberRegisterRsp.Builder setResultMsg(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 2;
				resultMsg_ = value;
				onChanged();
				return this;
			}

			public PhoneNumberRegisterRsp.Builder setResultMsgBytes(
					com.google.protobuf.ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 2;
				resultMsg_ = value;
				onChanged();
				return this;
			}

			/**
			 * Sets bit 0x8; verifyCode is optional here.
			 */
			public PhoneNumberRegisterRsp.Builder setVerifyCode(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 8;
				verifyCode_ = value;
				onChanged();
				return this;
			}

			public PhoneNumberRegisterRsp.Builder setVerifyCodeBytes(
					com.google.protobuf.ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 8;
				verifyCode_ = value;
				onChanged();
				return this;
			}

			private Builder() {
				maybeForceBuilderInitialization();
			}

			/**
			 * Keeps the parent that onChanged notifies.
			 */
			private Builder(
					com.google.protobuf.GeneratedMessage.BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}
		}
	}

	/**
	 * Read view shared by PhoneNumberRegisterRsp and its Builder.
	 */
	public static abstract interface PhoneNumberRegisterRspOrBuilder extends
			com.google.protobuf.MessageOrBuilder {
		public abstract String getExtended();

		public abstract com.google.protobuf.ByteString getExtendedBytes();

		public abstract String getPhoneNumber();

		public abstract com.google.protobuf.ByteString getPhoneNumberBytes();

		public abstract int getResultCode();

		public abstract String getResultMsg();

		public abstract com.google.protobuf.ByteString getResultMsgBytes();

		public abstract String getVerifyCode();

		public abstract com.google.protobuf.ByteString getVerifyCodeBytes();

		public abstract boolean hasExtended();

		public abstract boolean hasPhoneNumber();

		public abstract boolean hasResultCode();

		public abstract boolean hasResultMsg();

		public abstract boolean hasVerifyCode();
	}

	/**
	 * Immutable registration request. phoneNumber, phoneNumberHash and version are required;
	 * verifyCode, passwd, extended and appType may be absent.
	 */
	public static final class PhoneNumberRegisterReq extends
			com.google.protobuf.GeneratedMessage implements
			PhoneNumberRegisterReqOrBuilder {
		/**
		 * Default instance with default text, the Android AppType, and no bits set.
		 */
		private static final PhoneNumberRegisterReq defaultInstance;
		public static com.google.protobuf.Parser<PhoneNumberRegisterReq> PARSER;
		/**
		 * Field numbers 1 to 7; passwd is 5 and appType 7, the only varint field.
		 */
		public static final int PASSWD_FIELD_NUMBER = 5;
		public static final int PHONENUMBER_FIELD_NUMBER = 1;
		public static final int PHONENUMBERHASH_FIELD_NUMBER = 2;
		public static final int VERSION_FIELD_NUMBER = 3;
		private static final long serialVersionUID = 0L;
		public static final int EXTENDED_FIELD_NUMBER = 6;
		public static final int VERIFYCODE_FIELD_NUMBER = 4;
		public static final int APPTYPE_FIELD_NUMBER = 7;
		private final com.google.protobuf.UnknownFieldSet unknownFields;
		/**
		 * Presence bits: 0x1 phoneNumber, 0x2 phoneNumberHash, 0x4 version, 0x8 verifyCode, 0x10
		 * passwd, 0x20 extended, 0x40 appType.
		 */
		private int bitField0_;
		private Object phoneNumber_;
		private Object phoneNumberHash_;
		private Object version_;
		private Object verifyCode_;
		private Object passwd_;
		private Object extended_;
		private CommonModel.AppType appType_;
		/**
		 * -1 unchecked, 0 a required field is missing, 1 complete.
		 */
		private byte memoizedIsInitialized = -1;
		private int memoizedSerializedSize = -1;

		private PhoneNumberRegisterReq(
				com.google.protobuf.CodedInputStream input,
				com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws com.google.protobuf.InvalidProtocolBufferException {
			// Defaults first, so absent fields read as defaults rather than null.
			initFields();
			com.google.protobuf.UnknownFieldSet.Builder unknownFields = com.google.protobuf.UnknownFieldSet
					.newBuilder();
			boolean done = false;
			try {
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						done = true;
						break;
					// Tag 10 is field 1 (1 << 3 | 2); the phone number is kept as raw bytes until
					// read as text.
					case 10:
						phoneNumber_ = input.readBytes();
						bitField0_ |= 1;
						break;
					// Tag 18 is field 2 (2 << 3 | 2), the hash text.
					case 18:
						phoneNumberHash_ = input.readBytes();
						bitField0_ |= 2;
						break;
					// Tag 26 is field 3, version; in this message version uses bit 0x4, not 0x1.
					case 26:
						version_ = input.readBytes();
						bitField0_ |= 4;
						break;
					case 34:
						verifyCode_ = input.readBytes();
						bitField0_ |= 8;
						break;
					// Tag 42 is field 5 (5 << 3 | 2), passwd, with bit 0x10.
					case 42:
						passwd_ = input.readBytes();
						bitField0_ |= 16;
						break;
					// Tag 50 is field 6 (6 << 3 | 2), extended, with bit 0x20.
					case 50:
						extended_ = input.readBytes();
						bitField0_ |= 32;
						break;
					// Tag 56 is field 7 with varint wire type (7 << 3 | 0).
					case 56:
						int rawValue = input.readEnum();
						CommonModel.AppType value = CommonModel.AppType
								.valueOf(rawValue);
						// An unrecognised number is kept as an unknown varint under field 7, so it
						// is written back; hasAppType stays false and appType_ keeps Android.
						if (value == null) {
							unknownFields.mergeVarintField(7, rawValue);
						} else {
							bitField0_ |= 64;
							appType_ = value;
						}
						break;
					default:
						// Other tags go to unknownFields; false means an end-group tag, which ends
						// the message.
						if (!parseUnknownField(input, unknownFields,
								extensionRegistry, tag)) {
							done = true;
						}
						break;
					}
				}
			} catch (com.google.protobuf.InvalidProtocolBufferException e) {
				// The partly filled request is attached so a builder can recover it.
				throw e
						.setUnfinishedMessage(this);
			} catch (java.io.IOException e) {
				throw new com.google.protobuf.InvalidProtocolBufferException(
						e.getMessage()).setUnfinishedMessage(this);
			} finally {
				// Always runs, so unknownFields is set even when parsing fails.
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		private PhoneNumberRegisterReq(com.google.protobuf.GeneratedMessage.Builder<?> builder) {
			super(builder);
			unknownFields = builder.getUnknownFields();
		}

		/**
		 * Default-instance constructor; fields are filled by initFields in the static block.
		 */
		private PhoneNumberRegisterReq(boolean noInit) {
			unknownFields = com.google.protobuf.UnknownFieldSet
					.getDefaultInstance();
		}

		public static PhoneNumberRegisterReq getDefaultInstance() {
			return defaultInstance;
		}

		public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
			return RegistModel.internal_static_com_bean_PhoneNumberRegisterReq_descriptor;
		}

		private void initFields() {
			phoneNumber_ = "";
			phoneNumberHash_ = "";
			version_ = "";
			verifyCode_ = "";
			passwd_ = "";
			extended_ = "";
			// Android is what getAppType reports when the field is absent.
			appType_ = CommonModel.AppType.Android;
		}

		public static PhoneNumberRegisterReq.Builder newBuilder() {
			return PhoneNumberRegisterReq.Builder.create();
		}

		/**
		 * Copies only set fields and unknown fields from the prototype.
		 */
		public static PhoneNumberRegisterReq.Builder newBuilder(
				PhoneNumberRegisterReq prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		/**
		 * Length-prefixed read; returns null when the stream is already at its end.
		 */
		public static PhoneNumberRegisterReq parseDelimitedFrom(
				java.io.InputStream input) throws java.io.IOException {
			return (PhoneNumberRegisterReq) PARSER.parseDelimitedFrom(input);
		}

		public static PhoneNumberRegisterReq parseDelimitedFrom(
				java.io.InputStream input,
				com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws java.io.IOException {
			return (PhoneNumberRegisterReq) PARSER.parseDelimitedFrom(input,
					extensionRegistry);
		}

		/**
		 * Throws InvalidProtocolBufferException when phoneNumber, phoneNumberHash or version is
		 * absent, because the library checks required fields after parsing.
		 */
		public static PhoneNumberRegisterReq parseFrom(com.google.protobuf.ByteString data)
				throws com.google.protobuf.InvalidProtocolBufferException {
			return (PhoneNumberRegisterReq) PARSER.parseFrom(data);
		}

		public static PhoneNumberRegisterReq parseFrom(
				com.google.protobuf.ByteString data,
				com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws com.google.protobuf.InvalidProtocolBufferException {
			return (PhoneNumberRegisterReq) PARSER.parseFrom(data,
					extensionRegistry);
		}

		public static PhoneNumberRegisterReq parseFrom(
				com.google.protobuf.CodedInputStream input) throws java.io.IOException {
			return (PhoneNumberRegisterReq) PARSER.parseFrom(input);
		}

		public static PhoneNumberRegisterReq parseFrom(
				com.google.protobuf.CodedInputStream input,
				com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws java.io.IOException {
			return (PhoneNumberRegisterReq) PARSER.parseFrom(input,
					extensionRegistry);
		}

		/**
		 * Reads the whole stream as a single request.
		 */
		public static PhoneNumberRegisterReq parseFrom(java.io.InputStream input)
				throws java.io.IOException {
			return (PhoneNumberRegisterReq) PARSER.parseFrom(input);
		}

		public static PhoneNumberRegisterReq parseFrom(
				java.io.InputStream input,
				com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws java.io.IOException {
			return (PhoneNumberRegisterReq) PARSER.parseFrom(input,
					extensionRegistry);
		}

		public static PhoneNumberRegisterReq parseFrom(byte[] data)
				throws com.google.protobuf.InvalidProtocolBufferException {
			return (PhoneNumberRegisterReq) PARSER.parseFrom(data);
		}

		public static PhoneNumberRegisterReq parseFrom(
				byte[] data,
				com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws com.google.protobuf.InvalidProtocolBufferException {
			return (PhoneNumberRegisterReq) PARSER.parseFrom(data,
					extensionRegistry);
		}

		/**
		 * Reports Android when absent or when the sent number had no constant; hasAppType tells
		 * these apart from an explicit value.
		 */
		public CommonModel.AppType getAppType() {
			return appType_;
		}

		public PhoneNumberRegisterReq getDefaultInstanceForType() {
			return defaultInstance;
		}

		/**
		 * Decodes stored bytes as UTF-8, caching the String only when they are valid.
		 */
		public String getExtended() {
			Object ref = extended_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				extended_ = s;
			}
			return s;
		}

		public com.google.protobuf.ByteString getExtendedBytes() {
			Object ref = extended_;
			if ((ref instanceof String)) {
				com.google.protobuf.ByteString b = com.google.protobuf.ByteString
						.copyFromUtf8((String) ref);
				extended_ = b;
				return b;
			}
			return (com.google.protobuf.ByteString) ref;
		}

		public com.google.protobuf.Parser<PhoneNumberRegisterReq> getParserForType() {
			return PARSER;
		}

		/**
		 * Same lazy decoding for passwd; invalid bytes remain raw and are written back as
		 * received.
		 */
		public String getPasswd() {
			Object ref = passwd_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				passwd_ = s;
			}
			return s;
		}

		/**
		 * Encodes passwd once and keeps the bytes for size and write calls.
		 */
		public com.google.protobuf.ByteString getPasswdBytes() {
			Object ref = passwd_;
			if ((ref instanceof String)) {
				com.google.protobuf.ByteString b = com.google.protobuf.ByteString
						.copyFromUtf8((String) ref);
				passwd_ = b;
				return b;
			}
			return (com.google.protobuf.ByteString) ref;
		}

		/**
		 * Decodes the phone number on demand.
		 */
		public String getPhoneNumber() {
			Object ref = phoneNumber_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				phoneNumber_ = s;
			}
			return s;
		}

		public com.google.protobuf.ByteString getPhoneNumberBytes() {
			Object ref = phoneNumber_;
			if ((ref instanceof String)) {
				com.google.protobuf.ByteString b = com.google.protobuf.ByteString
						.copyFromUtf8((String) ref);
				phoneNumber_ = b;
				return b;
			}
			return (com.google.protobuf.ByteString) ref;
		}

		/**
		 * Decodes the hash on demand, caching the String only for valid UTF-8.
		 */
		public String getPhoneNumberHash() {
			Object ref = phoneNumberHash_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				phoneNumberHash_ = s;
			}
			return s;
		}

		/**
		 * Keeps the encoded hash for reuse by getSerializedSize and writeTo.
		 */
		public com.google.protobuf.ByteString getPhoneNumberHashBytes() {
			Object ref = phoneNumberHash_;
			if ((ref instanceof String)) {
				com.google.protobuf.ByteString b = com.google.protobuf.ByteString
						.copyFromUtf8((String) ref);
				phoneNumberHash_ = b;
				return b;
			}
			return (com.google.protobuf.ByteString) ref;
		}

		/**
		 * Sums present fields and unknown fields and caches the total. Example: an 11-character
		 * ASCII phoneNumber costs 1 tag + 1 length + 11 = 13 bytes.
		 */
		public int getSerializedSize() {
			int size = memoizedSerializedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			if ((bitField0_ & 0x1) == 1) {
				size += com.google.protobuf.CodedOutputStream.computeBytesSize(1,
						getPhoneNumberBytes());
			}
			if ((bitField0_ & 0x2) == 2) {
				size += com.google.protobuf.CodedOutputStream.computeBytesSize(2,
						getPhoneNumberHashBytes());
			}
			if ((bitField0_ & 0x4) == 4) {
				size += com.google.protobuf.CodedOutputStream.computeBytesSize(3,
						getVersionBytes());
			}
			if ((bitField0_ & 0x8) == 8) {
				size += com.google.protobuf.CodedOutputStream.computeBytesSize(4,
						getVerifyCodeBytes());
			}
			if ((bitField0_ & 0x10) == 16) {
				size += com.google.protobuf.CodedOutputStream.computeBytesSize(5,
						getPasswdBytes());
			}
			if ((bitField0_ & 0x20) == 32) {
				size += com.google.protobuf.CodedOutputStream.computeBytesSize(6,
						getExtendedBytes());
			}
			// Enum tag plus varint number; a number below 128 costs 2 bytes.
			if ((bitField0_ & 0x40) == 64) {
				size += com.google.protobuf.CodedOutputStream.computeEnumSize(7,
						appType_.getNumber());
			}
			// Unknown fields, such as an unrecognised AppType, are counted so the size matches
			// writeTo.
			size += getUnknownFields().getSerializedSize();
			memoizedSerializedSize = size;
			return size;
		}

		public final com.google.protobuf.UnknownFieldSet getUnknownFields() {
			return unknownFields;
		}

		/**
		 * Returns verifyCode as text, decoding stored bytes when needed.
		 */
		public String getVerifyCode() {
			Object ref = verifyCode_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				verifyCode_ = s;
			}
			return s;
		}

		public com.google.protobuf.ByteString getVerifyCodeBytes() {
			Object ref = verifyCode_;
			if ((ref instanceof String)) {
				com.google.protobuf.ByteString b = com.google.protobuf.ByteString
						.copyFromUtf8((String) ref);
				verifyCode_ = b;
				return b;
			}
			return (com.google.protobuf.ByteString) ref;
		}

		/**
		 * Returns version as text; the field uses bit 0x4 in this message.
		 */
		public String getVersion() {
			Object ref = version_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				version_ = s;
			}
			return s;
		}

		public com.google.protobuf.ByteString getVersionBytes() {
			Object ref = version_;
			if ((ref instanceof String)) {
				com.google.protobuf.ByteString b = com.google.protobuf.ByteString
						.copyFromUtf8((String) ref);
				version_ = b;
				return b;
			}
			return (com.google.protobuf.ByteString) ref;
		}

		/**
		 * Bit 0x40, set only for a recognised AppType number.
		 */
		public boolean hasAppType() {
			return (bitField0_ & 0x40) == 64;
		}

		public boolean hasExtended() {
			return (bitField0_ & 0x20) == 32;
		}

		public boolean hasPasswd() {
			return (bitField0_ & 0x10) == 16;
		}

		public boolean hasPhoneNumber() {
			return (bitField0_ & 0x1) == 1;
		}

		public boolean hasPhoneNumberHash() {
			return (bitField0_ & 0x2) == 2;
		}

		public boolean hasVerifyCode() {
			return (bitField0_ & 0x8) == 8;
		}

		public boolean hasVersion() {
			return (bitField0_ & 0x4) == 4;
		}

		/**
		 * On first call, binds the seven names from the outer static block to this class's and
		 * Builder's methods.
		 */
		protected com.google.protobuf.GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
			return RegistModel.internal_static_com_bean_PhoneNumberRegisterReq_fieldAccessorTable
					.ensureFieldAccessorsInitialized(
							PhoneNumberRegisterReq.class, Builder.class);
		}

		/**
		 * Requires phoneNumber, phoneNumberHash and version; the other four fields are optional.
		 * The result is cached on the first call.
		 */
		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized == 1)
				return true;
			if (isInitialized == 0)
				return false;
			if (!hasPhoneNumber()) {
				memoizedIsInitialized = 0;
				return false;
			}
			if (!hasPhoneNumberHash()) {
				memoizedIsInitialized = 0;
				return false;
			}
			if (!hasVersion()) {
				memoizedIsInitialized = 0;
				return false;
			}
			memoizedIsInitialized = 1;
			return true;
		}

		public PhoneNumberRegisterReq.Builder newBuilderForType() {
			return newBuilder();
		}

		protected PhoneNumberRegisterReq.Builder newBuilderForType(
				BuilderParent parent) {
			return new PhoneNumberRegisterReq.Builder(parent);
		}

		/**
		 * Copies set fields into a new builder; this request is unchanged.
		 */
		public PhoneNumberRegisterReq.Builder toBuilder() {
			return newBuilder(this);
		}

		protected Object writeReplace()
				throws java.io.ObjectStreamException {
			return super.writeReplace();
		}

		/**
		 * Caches the size first, then writes fields 1 to 7 in order, each only if its bit is set,
		 * then unknown fields.
		 */
		public void writeTo(com.google.protobuf.CodedOutputStream output)
				throws java.io.IOException {
			getSerializedSize();
			if ((bitField0_ & 0x1) == 1) {
				output.writeBytes(1, getPhoneNumberBytes());
			}
			if ((bitField0_ & 0x2) == 2) {
				output.writeBytes(2, getPhoneNumberHashBytes());
			}
			if ((bitField0_ & 0x4) == 4) {
				output.writeBytes(3, getVersionBytes());
			}
			if ((bitField0_ & 0x8) == 8) {
				output.writeBytes(4, getVerifyCodeBytes());
			}
			if ((bitField0_ & 0x10) == 16) {
				output.writeBytes(5, getPasswdBytes());
			}
			if ((bitField0_ & 0x20) == 32) {
				output.writeBytes(6, getExtendedBytes());
			}
			if ((bitField0_ & 0x40) == 64) {
				output.writeEnum(7, appType_.getNumber());
			}
			getUnknownFields().writeTo(output);
		}

		static {
			// The default instance must exist before the Builder clear methods or mergeFrom read
			// it; the parser follows.
			defaultInstance = new PhoneNumberRegisterReq(true);
			defaultInstance.initFields();
			PARSER = new com.google.protobuf.AbstractParser<PhoneNumberRegisterReq>() {
				public RegistModel.PhoneNumberRegisterReq parsePartialFrom(
						com.google.protobuf.CodedInputStream input,
						com.google.protobuf.ExtensionRegistryLite extensionRegistry)
						throws com.google.protobuf.InvalidProtocolBufferException {
					return new RegistModel.PhoneNumberRegisterReq(input,
							extensionRegistry);
				}
			};
		}

		/**
		 * Mutable collector for a PhoneNumberRegisterReq; build needs phoneNumber, phoneNumberHash
		 * and version.
		 */
		public static final class Builder
				extends
				com.google.protobuf.GeneratedMessage.Builder<PhoneNumberRegisterReq.Builder>
				implements RegistModel.PhoneNumberRegisterReqOrBuilder {
			/**
			 * Same seven-bit layout as the message, 0x1 phoneNumber through 0x40 appType.
			 */
			private int bitField0_;
			private Object phoneNumber_ = "";

			private Object phoneNumberHash_ = "";

			private Object version_ = "";

			private Object verifyCode_ = "";

			private Object passwd_ = "";

			private Object extended_ = "";

			private CommonModel.AppType appType_ = CommonModel.AppType.Android;

			public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
				return RegistModel.internal_static_com_bean_PhoneNumberRegisterReq_descriptor;
			}

			private void maybeForceBuilderInitialization() {
				if (RegistModel.PhoneNumberRegisterReq.alwaysUseFieldBuilders)
					;
			}

			private static PhoneNumberRegisterReq.Builder create() {
				return new PhoneNumberRegisterReq.Builder();
			}

			/**
			 * Throws UninitializedMessageException naming the missing required fields.
			 */
			public PhoneNumberRegisterReq build() {
				PhoneNumberRegisterReq result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * Copies all seven values and only the bits that are set; text objects are shared with
			 * the new message.
			 */
			public PhoneNumberRegisterReq buildPartial() {
				PhoneNumberRegisterReq result = new PhoneNumberRegisterReq(this);
				int bitField0_ = this.bitField0_;
				int to_bitField0_ = 0;
				if ((bitField0_ & 0x1) == 1) {
					to_bitField0_ |= 1;
				}
				result.phoneNumber_ = phoneNumber_;
				if ((bitField0_ & 0x2) == 2) {
					to_bitField0_ |= 2;
				}
				result.phoneNumberHash_ = phoneNumberHash_;
				if ((bitField0_ & 0x4) == 4) {
					to_bitField0_ |= 4;
				}
				result.version_ = version_;
				if ((bitField0_ & 0x8) == 8) {
					to_bitField0_ |= 8;
				}
				result.verifyCode_ = verifyCode_;
				if ((bitField0_ & 0x10) == 16) {
					to_bitField0_ |= 16;
				}
				result.passwd_ = passwd_;
				if ((bitField0_ & 0x20) == 32) {
					to_bitField0_ |= 32;
				}
				result.extended_ = extended_;
				if ((bitField0_ & 0x40) == 64) {
					to_bitField0_ |= 64;
				}
				result.appType_ = appType_;
				result.bitField0_ = to_bitField0_;
				onBuilt();
				return result;
			}

			/**
			 * Each mask is the complement of one bit: -33 is ~0x20 for extended and -65 is ~0x40
			 * for appType.
			 */
			public PhoneNumberRegisterReq.Builder clear() {
				super.clear();
				phoneNumber_ = "";
				bitField0_ &= -2;
				phoneNumberHash_ = "";
				bitField0_ &= -3;
				version_ = "";
				bitField0_ &= -5;
				verifyCode_ = "";
				bitField0_ &= -9;
				passwd_ = "";
				bitField0_ &= -17;
				extended_ = "";
				bitField0_ &= -33;
				appType_ = CommonModel.AppType.Android;
				bitField0_ &= -65;
				return this;
			}

			/**
			 * Drops bit 0x40 and restores Android, then notifies any parent builder.
			 */
			public PhoneNumberRegisterReq.Builder clearAppType() {
				bitField0_ &= -65;
				appType_ = CommonModel.AppType.Android;
				onChanged();
				return this;
			}

			public PhoneNumberRegisterReq.Builder clearExtended() {
				bitField0_ &= -33;
				extended_ = RegistModel.PhoneNumberRegisterReq
						.getDefaultInstance().getExtended();
				onChanged();
				return this;
			}

			/**
			 * Drops bit 0x10 and restores the default passwd text from the default instance.
			 */
			public PhoneNumberRegisterReq.Builder clearPasswd() {
				bitField0_ &= -17;
				passwd_ = RegistModel.PhoneNumberRegisterReq
						.getDefaultInstance().getPasswd();
				onChanged();
				return this;
			}

			/**
			 * Drops bit 0x1; build fails until the phone number is set again.
			 */
			public PhoneNumberRegisterReq.Builder clearPhoneNumber() {
				bitField0_ &= -2;
				phoneNumber_ = RegistModel.PhoneNumberRegisterReq
						.getDefaultInstance().getPhoneNumber();
				onChanged();
				return this;
			}

			/**
			 * Drops bit 0x2; the hash is required, so build fails until it is set again.
			 */
			public PhoneNumberRegisterReq.Builder clearPhoneNumberHash() {
				bitField0_ &= -3;
				phoneNumberHash_ = RegistModel.PhoneNumberRegisterReq
						.getDefaultInstance().getPhoneNumberHash();
				onChanged();
				return this;
			}

			public PhoneNumberRegisterReq.Builder clearVerifyCode() {
				bitField0_ &= -9;
				verifyCode_ = RegistModel.PhoneNumberRegisterReq
						.getDefaultInstance().getVerifyCode();
				onChanged();
				return this;
			}

			/**
			 * Drops bit 0x4, the version bit in this message.
			 */
			public PhoneNumberRegisterReq.Builder clearVersion() {
				bitField0_ &= -5;
				version_ = RegistModel.PhoneNumberRegisterReq
						.getDefaultInstance().getVersion();
				onChanged();
				return this;
			}

			/**
			 * Copies through buildPartial, so it works while required fields are missing.
			 */
			public PhoneNumberRegisterReq.Builder clone() {
				return (PhoneNumberRegisterReq.Builder) create()
						.mergeFrom(buildPartial());
			}

			public CommonModel.AppType getAppType() {
				return appType_;
			}

			public PhoneNumberRegisterReq getDefaultInstanceForType() {
				return RegistModel.PhoneNumberRegisterReq.getDefaultInstance();
			}

			public com.google.protobuf.Descriptors.Descriptor getDescriptorForType() {
				return RegistModel.internal_static_com_bean_PhoneNumberRegisterReq_descriptor;
			}

			/**
			 * Builder-side lazy decode of extended.
			 */
			public String getExtended() {
				Object ref = extended_;
				if (!(ref instanceof String)) {
					com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
					String s = bs.toStringUtf8();
					if (bs.isValidUtf8()) {
						extended_ = s;
					}
					return s;
				}
				return (String) ref;
			}

			public com.google.protobuf.ByteString getExtendedBytes() {
				Object ref = extended_;
				if ((ref instanceof String)) {
					com.google.protobuf.ByteString b = com.google.protobuf.ByteString
							.copyFromUtf8((String) ref);
					extended_ = b;
					return b;
				}
				return (com.google.protobuf.ByteString) ref;
			}

			/**
			 * Decodes passwd bytes on demand; invalid UTF-8 stays stored as bytes.
			 */
			public String getPasswd() {
				Object ref = passwd_;
				if (!(ref instanceof String)) {
					com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
					String s = bs.toStringUtf8();
					if (bs.isValidUtf8()) {
						passwd_ = s;
					}
					return s;
				}
				return (String) ref;
			}

			public com.google.protobuf.ByteString getPasswdBytes() {
				Object ref = passwd_;
				if ((ref instanceof String)) {
					com.google.protobuf.ByteString b = com.google.protobuf.ByteString
							.copyFromUtf8((String) ref);
					passwd_ = b;
					return b;
				}
				return (com.google.protobuf.ByteString) ref;
			}

			public String getPhoneNumber() {
				Object ref = phoneNumber_;
				if (!(ref instanceof String)) {
					com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
					String s = bs.toStringUtf8();
					if (bs.isValidUtf8()) {
						phoneNumber_ = s;
					}
					return s;
				}
				return (String) ref;
			}

			public com.google.protobuf.ByteString getPhoneNumberBytes() {
				Object ref = phoneNumber_;
				if ((ref instanceof String)) {
					com.google.protobuf.ByteString b = com.google.protobuf.ByteString
							.copyFromUtf8((String) ref);
					phoneNumber_ = b;
					return b;
				}
				return (com.google.protobuf.ByteString) ref;
			}

			/**
			 * Decodes the hash bytes on demand.
			 */
			public String getPhoneNumberHash() {
				Object ref = phoneNumberHash_;
				if (!(ref instanceof String)) {
					com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
					String s = bs.toStringUtf8();
					if (bs.isValidUtf8()) {
						phoneNumberHash_ = s;
					}
					return s;
				}
				return (String) ref;
			}

			public com.google.protobuf.ByteString getPhoneNumberHashBytes() {
				Object ref = phoneNumberHash_;
				if ((ref instanceof String)) {
					com.google.protobuf.ByteString b = com.google.protobuf.ByteString
							.copyFromUtf8((String) ref);
					phoneNumberHash_ = b;
					return b;
				}
				return (com.google.protobuf.ByteString) ref;
			}

			public String getVerifyCode() {
				Object ref = verifyCode_;
				if (!(ref instanceof String)) {
					com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
					String s = bs.toStringUtf8();
					if (bs.isValidUtf8()) {
						verifyCode_ = s;
					}
					return s;
				}
				return (String) ref;
			}

			public com.google.protobuf.ByteString getVerifyCodeBytes() {
				Object ref = verifyCode_;
				if ((ref instanceof String)) {
					com.google.protobuf.ByteString b = com.google.protobuf.ByteString
							.copyFromUtf8((String) ref);
					verifyCode_ = b;
					return b;
				}
				return (com.google.protobuf.ByteString) ref;
			}

			public String getVersion() {
				Object ref = version_;
				if (!(ref instanceof String)) {
					com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
					String s = bs.toStringUtf8();
					if (bs.isValidUtf8()) {
						version_ = s;
					}
					return s;
				}
				return (String) ref;
			}

			public com.google.protobuf.ByteString getVersionBytes() {
				Object ref = version_;
				if ((ref instanceof String)) {
					com.google.protobuf.ByteString b = com.google.protobuf.ByteString
							.copyFromUtf8((String) ref);
					version_ = b;
					return b;
				}
				return (com.google.protobuf.ByteString) ref;
			}

			/**
			 * Presence depends only on bits, so an explicit Android still reports true.
			 */
			public boolean hasAppType() {
				return (bitField0_ & 0x40) == 64;
			}

			public boolean hasExtended() {
				return (bitField0_ & 0x20) == 32;
			}

			public boolean hasPasswd() {
				return (bitField0_ & 0x10) == 16;
			}

			public boolean hasPhoneNumber() {
				return (bitField0_ & 0x1) == 1;
			}

			public boolean hasPhoneNumberHash() {
				return (bitField0_ & 0x2) == 2;
			}

			public boolean hasVerifyCode() {
				return (bitField0_ & 0x8) == 8;
			}

			public boolean hasVersion() {
				return (bitField0_ & 0x4) == 4;
			}

			protected com.google.protobuf.GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
				return RegistModel.internal_static_com_bean_PhoneNumberRegisterReq_fieldAccessorTable
						.ensureFieldAccessorsInitialized(
								RegistModel.PhoneNumberRegisterReq.class,
								com.bean.RegistModel.PhoneNumberRegisterReq.Builder.class);
			}

			/**
			 * Not cached; checks the same three required bits as the message.
			 */
			public final boolean isInitialized() {
				if (!hasPhoneNumber()) {
					return false;
				}
				if (!hasPhoneNumberHash()) {
					return false;
				}
				if (!hasVersion()) {
					return false;
				}
				return true;
			}

			/**
			 * Copies only fields set in other; fields unset there stay as they are here. The
			 * default instance is skipped by identity.
			 */
			public PhoneNumberRegisterReq.Builder mergeFrom(
					RegistModel.PhoneNumberRegisterReq other) {
				if (other == RegistModel.PhoneNumberRegisterReq
						.getDefaultInstance())
					return this;
				if (other.hasPhoneNumber()) {
					bitField0_ |= 1;
					phoneNumber_ = other.phoneNumber_;
					onChanged();
				}
				if (other.hasPhoneNumberHash()) {
					bitField0_ |= 2;
					phoneNumberHash_ = other.phoneNumberHash_;
					onChanged();
				}
				if (other.hasVersion()) {
					bitField0_ |= 4;
					version_ = other.version_;
					onChanged();
				}
				if (other.hasVerifyCode()) {
					bitField0_ |= 8;
					verifyCode_ = other.verifyCode_;
					onChanged();
				}
				if (other.hasPasswd()) {
					bitField0_ |= 16;
					passwd_ = other.passwd_;
					onChanged();
				}
				if (other.hasExtended()) {
					bitField0_ |= 32;
					extended_ = other.extended_;
					onChanged();
				}
				if (other.hasAppType()) {
					// setAppType sets bit 0x40 and notifies, matching the hand-written text
					// branches.
					setAppType(other.getAppType());
				}
				// Unknown fields are merged, so values from both sources survive.
				mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			/**
			 * Typed merge for a PhoneNumberRegisterReq; other message types go through the base
			 * class.
			 */
			public PhoneNumberRegisterReq.Builder mergeFrom(
					com.google.protobuf.Message other) {
				if ((other instanceof RegistModel.PhoneNumberRegisterReq)) {
					return mergeFrom((RegistModel.PhoneNumberRegisterReq) other);
				}
				super.mergeFrom(other);
				return this;
			}

			/**
			 * Parses fully, then merges. On failure the finally block merges the unfinished
			 * message from the exception before rethrowing.
			 */
			public PhoneNumberRegisterReq.Builder mergeFrom(
					com.google.protobuf.CodedInputStream input,
					com.google.protobuf.ExtensionRegistryLite extensionRegistry)
					throws java.io.IOException {
				RegistModel.PhoneNumberRegisterReq parsedMessage = null;
				try {
					parsedMessage = (RegistModel.PhoneNumberRegisterReq) RegistModel.PhoneNumberRegisterReq.PARSER
							.parsePartialFrom(input, extensionRegistry);
				} catch (com.google.protobuf.InvalidProtocolBufferException e) {
					parsedMessage = (RegistModel.PhoneNumberRegisterReq) e
							.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			/**
			 * Null is refused; any constant sets bit 0x40.
			 */
			public PhoneNumberRegisterReq.Builder setAppType(
					CommonModel.AppType value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 64;
				appType_ = value;
				onChanged();
				return this;
			}

			public PhoneNumberRegisterReq.Builder setExtended(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 32;
				extended_ = value;
				onChanged();
				return this;
			}

			public PhoneNumberRegisterReq.Builder setExtendedBytes(
					com.google.protobuf.ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 32;
				extended_ = value;
				onChanged();
				return this;
			}

			/**
			 * Sets bit 0x10; passwd is optional for build.
			 */
			public PhoneNumberRegisterReq.Builder setPasswd(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 16;
				passwd_ = value;
				onChanged();
				return this;
			}

			public PhoneNumberRegisterReq.Builder setPasswdBytes(
					com.google.protobuf.ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 16;
				passwd_ = value;
				onChanged();
				return this;
			}

			/**
			 * Sets bit 0x1, one of the three bits build requires.
			 */
			public PhoneNumberRegisterReq.Builder setPhoneNumber(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 1;
				phoneNumber_ = value;
				onChanged();
				return this;
			}

			public PhoneNumberRegisterReq.Builder setPhoneNumberBytes(
					com.google.protobuf.ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 1;
				phoneNumber_ = value;
				onChanged();
				return this;
			}

			/**
			 * Sets bit 0x2, needed for build.
			 */
			public PhoneNumberRegisterReq.Builder setPhoneNumberHash(
					String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 2;
				phoneNumberHash_ = value;
				onChanged();
				return this;
			}

			/**
			 * Stores the hash bytes without a UTF-8 check; they are written back unchanged.
			 */
			public PhoneNumberRegisterReq.Builder setPhoneNumberHashBytes(
					com.google.protobuf.ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 2;
				phoneNumberHash_ = value;
				onChanged();
				return this;
			}

			public PhoneNumberRegisterReq.Builder setVerifyCode(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 8;
				verifyCode_ = value;
				onChanged();
				return this;
			}

			public PhoneNumberRegisterReq.Builder setVerifyCodeBytes(
					com.google.protobuf.ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 8;
				verifyCode_ = value;
				onChanged();
				return this;
			}

			/**
			 * Sets bit 0x4, the last of the three required bits.
			 */
			public PhoneNumberRegisterReq.Builder setVersion(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 4;
				version_ = value;
				onChanged();
				return this;
			}

			/**
			 * Stores the version bytes as given; getVersion decodes them when asked.
			 */
			public PhoneNumberRegisterReq.Builder setVersionBytes(
					com.google.protobuf.ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 4;
				version_ = value;
				onChanged();
				return this;
			}

			private Builder() {
				maybeForceBuilderInitialization();
			}

			/**
			 * Keeps the parent that onChanged notifies.
			 */
			private Builder(
					com.google.protobuf.GeneratedMessage.BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}
		}
	}

	/**
	 * Read view shared by PhoneNumberRegisterReq and its Builder, so fields can be read before a
	 * build.
	 */
	public static abstract interface PhoneNumberRegisterReqOrBuilder extends
			com.google.protobuf.MessageOrBuilder {
		public abstract CommonModel.AppType getAppType();

		public abstract String getExtended();

		public abstract com.google.protobuf.ByteString getExtendedBytes();

		public abstract String getPasswd();

		public abstract com.google.protobuf.ByteString getPasswdBytes();

		public abstract String getPhoneNumber();

		public abstract com.google.protobuf.ByteString getPhoneNumberBytes();

		public abstract String getPhoneNumberHash();

		public abstract com.google.protobuf.ByteString getPhoneNumberHashBytes();

		public abstract String getVerifyCode();

		public abstract com.google.protobuf.ByteString getVerifyCodeBytes();

		public abstract String getVersion();

		public abstract com.google.protobuf.ByteString getVersionBytes();

		public abstract boolean hasAppType();

		public abstract boolean hasExtended();

		public abstract boolean hasPasswd();

		public abstract boolean hasPhoneNumber();

		public abstract boolean hasPhoneNumberHash();

		public abstract boolean hasVerifyCode();

		public abstract boolean hasVersion();
	}
}
