/*
 * Defines the protobuf message FeedCacheInfo, which pairs one required FeedModel.FeedInfo with two
 * repeated string lists of image URLs, plus the descriptor data that reflection-based protobuf
 * code needs for it. Bytes enter through PARSER, which runs the private stream constructor and
 * yields an immutable message; values leave through writeTo, which relies on getSerializedSize.
 * Builder is the mutable side: it copies a list only before its first edit, and buildPartial
 * freezes the lists it hands over. The static block at the bottom must finish before getDescriptor
 * or the field accessor tables are used, and it depends on FeedModel's descriptor.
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
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

/**
 * Only holds the nested message types and the static descriptor state; the private constructor
 * keeps it from being instantiated.
 */
public final class FeedCacheModel {
    private FeedCacheModel() {
    }

    /**
     * The body is empty, so calling this leaves the given registry unchanged.
     */
    public static void registerAllExtensions(ExtensionRegistry registry) {
    }

    /**
     * Read-only view shared by FeedCacheInfo and its Builder, so code that only reads fields can
     * take either one.
     */
    public interface FeedCacheInfoOrBuilder extends MessageOrBuilder {

        // required .HAME.FEED.FeedInfo info = 1;
        boolean hasInfo();

        /**
         * Returns the FeedInfo default instance, not null, when info is unset; use hasInfo to tell
         * the two apart.
         */
        FeedModel.FeedInfo getInfo();

        /**
         * On a built message this is the same object as getInfo; on a Builder it may be a live
         * nested builder.
         */
        FeedModel.FeedInfoOrBuilder getInfoOrBuilder();

        // repeated string failedImgUrls = 2;
        ProtocolStringList getFailedImgUrlsList();

        int getFailedImgUrlsCount();

        /**
         * Decodes the stored bytes as UTF-8 on access; an index outside 0..count-1 throws as
         * List.get does.
         */
        String getFailedImgUrls(int index);

        /**
         * Gives the raw encoded bytes, which avoids a String decode when the value is only passed
         * on.
         */
        ByteString getFailedImgUrlsBytes(int index);

        // repeated string successImgUrls = 3;
        ProtocolStringList getSuccessImgUrlsList();

        int getSuccessImgUrlsCount();

        String getSuccessImgUrls(int index);

        ByteString getSuccessImgUrlsBytes(int index);
    }

    /**
     * Protobuf type {@code HAME.FEEDCache.FeedCacheInfo}
     */
    public static final class FeedCacheInfo extends
            GeneratedMessage implements FeedCacheInfoOrBuilder {
        // Use FeedCacheInfo.newBuilder() to construct.
        private FeedCacheInfo(GeneratedMessage.Builder<?> builder) {
            // Only unknown fields are taken here; Builder.buildPartial assigns the real fields on
            // the new object afterwards.
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * The flag is ignored; this constructor skips initFields and exists so the static block
         * can create defaultInstance and call initFields itself.
         */
        private FeedCacheInfo(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        /**
         * Singleton compared by identity in Builder.mergeFrom, so merging the default is a cheap
         * no-op.
         */
        private static final FeedCacheInfo defaultInstance;
        private static final long serialVersionUID = 0L;

        static {
            // initFields must run right after creation, or the default would hold null fields
            // instead of empty lists and an empty FeedInfo.
            defaultInstance = new FeedCacheInfo(true);
            defaultInstance.initFields();
        }

        private final UnknownFieldSet unknownFields;
        /**
         * Bit 0x1 records whether info was present; the two lists need no bit because an empty
         * list means absent.
         */
        private int bitField0_;
        // required .HAME.FEED.FeedInfo info = 1;
        public static final int INFO_FIELD_NUMBER = 1;
        /**
         * Never null once initFields or the parser has run; holds FeedInfo's default instance when
         * the field was not sent.
         */
        private FeedModel.FeedInfo info_;

        // repeated string failedImgUrls = 2;
        public static final int FAILEDIMGURLS_FIELD_NUMBER = 2;
        /**
         * After construction this is either the shared EMPTY list or an unmodifiable view, so the
         * message cannot be changed through it.
         */
        private LazyStringList failedImgUrls_;

        // repeated string successImgUrls = 3;
        public static final int SUCCESSIMGURLS_FIELD_NUMBER = 3;
        private LazyStringList successImgUrls_;

        // required .HAME.FEED.FeedInfo info = 1;
        public boolean hasInfo() {
            // Presence comes from the bit, not from comparing info_ to the default, so an
            // explicitly set empty FeedInfo still counts as present.
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        public FeedModel.FeedInfo getInfo() {
            return info_;
        }

        public FeedModel.FeedInfoOrBuilder getInfoOrBuilder() {
            return info_;
        }

        // repeated string failedImgUrls = 2;
        public ProtocolStringList getFailedImgUrlsList() {
            // Returns the internal list directly; it is unmodifiable, so callers cannot change the
            // message through it.
            return failedImgUrls_;
        }

        public int getFailedImgUrlsCount() {
            return failedImgUrls_.size();
        }

        public String getFailedImgUrls(int index) {
            return failedImgUrls_.get(index);
        }

        public ByteString getFailedImgUrlsBytes(int index) {
            return failedImgUrls_.getByteString(index);
        }

        // repeated string successImgUrls = 3;
        public ProtocolStringList getSuccessImgUrlsList() {
            return successImgUrls_;
        }

        public int getSuccessImgUrlsCount() {
            return successImgUrls_.size();
        }

        public String getSuccessImgUrls(int index) {
            return successImgUrls_.get(index);
        }

        public ByteString getSuccessImgUrlsBytes(int index) {
            return successImgUrls_.getByteString(index);
        }

        /**
         * Every static parseFrom and parseDelimitedFrom overload goes through this object, which
         * calls the private stream constructor.
         */
        public static Parser<FeedCacheInfo> PARSER
                = new AbstractParser<FeedCacheInfo>() {
            public FeedCacheInfo parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new FeedCacheInfo(input, extensionRegistry);
            }
        };
        /**
         * Cache for isInitialized: -1 means not yet computed, 0 means false, 1 means true.
         */
        private byte memoizedIsInitialized = -1;

        /**
         * Cache for getSerializedSize; -1 means not computed. It stays valid because fields do not
         * change after construction.
         */
        private int memoizedSerializedSize = -1;

        private FeedCacheInfo(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Fields missing from the input must still have defaults, so they are set before any
            // tag is read.
            initFields();
            // Bits 0x2 and 0x4 record that the list for field 2 or field 3 was replaced with a
            // fresh mutable list during this parse.
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    // readTag returns 0 at the end of the input, which ends the loop through case
                    // 0.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            // Unrecognised tags are kept in unknownFields so that writeTo emits
                            // them again; a false result, such as at an end-group tag, stops
                            // parsing.
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        // Tag 10 is field 1 shifted left by three, or-ed with wire type 2 for
                        // length-delimited data: 1*8+2 = 10.
                        case 10: {
                            FeedModel.FeedInfo.Builder subBuilder = null;
                            // When info appears more than once in the input, the later copy is
                            // merged into the earlier one rather than replacing it.
                            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                                subBuilder = info_.toBuilder();
                            }
                            info_ = input.readMessage(FeedModel.FeedInfo.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(info_);
                                info_ = subBuilder.buildPartial();
                            }
                            bitField0_ |= 0x00000001;
                            break;
                        }
                        // Tag 18 is field 2 with wire type 2: 2*8+2 = 18.
                        case 18: {
                            // The first occurrence replaces the shared EMPTY list, which must not
                            // be written to, with a new list.
                            if (!((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
                                failedImgUrls_ = new LazyStringArrayList();
                                mutable_bitField0_ |= 0x00000002;
                            }
                            // Raw bytes are stored; LazyStringArrayList decodes them to a String
                            // only when an element is read.
                            failedImgUrls_.add(input.readBytes());
                            break;
                        }
                        // Tag 26 is field 3 with wire type 2: 3*8+2 = 26.
                        case 26: {
                            if (!((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
                                successImgUrls_ = new LazyStringArrayList();
                                mutable_bitField0_ |= 0x00000004;
                            }
                            successImgUrls_.add(input.readBytes());
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partly filled message so callers such as Builder.mergeFrom can
                // still take in what was read.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Other I/O failures are wrapped so that callers see a single exception type
                // carrying the unfinished message.
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // Runs even when parsing fails, so a partial message reached through the exception
                // also has read-only lists.
                if (((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
                    failedImgUrls_ = failedImgUrls_.getUnmodifiableView();
                }
                if (((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
                    successImgUrls_ = successImgUrls_.getUnmodifiableView();
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        /**
         * The same instance is returned every time; it has no info set and empty lists.
         */
        public static FeedCacheInfo getDefaultInstance() {
            return defaultInstance;
        }

        public static final Descriptors.Descriptor

        getDescriptor() {
            return FeedCacheModel.internal_static_HAME_FEEDCache_FeedCacheInfo_descriptor;
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        /**
         * Starts a new builder and copies every field of the prototype into it through mergeFrom.
         */
        public static Builder newBuilder(FeedCacheInfo prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        /**
         * Reads a varint length prefix first, so several messages can be read one after another
         * from one stream.
         */
        public static FeedCacheInfo parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static FeedCacheInfo parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        /**
         * PARSER.parseFrom also checks isInitialized and throws InvalidProtocolBufferException
         * when the required info field is missing.
         */
        public static FeedCacheInfo parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static FeedCacheInfo parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static FeedCacheInfo parseFrom(CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static FeedCacheInfo parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static FeedCacheInfo parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static FeedCacheInfo parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static FeedCacheInfo parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static FeedCacheInfo parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * Sets defaults without a presence bit, so hasInfo stays false until the parser or a
         * builder sets it.
         */
        private void initFields() {
            info_ = FeedModel.FeedInfo.getDefaultInstance();
            failedImgUrls_ = LazyStringArrayList.EMPTY;
            successImgUrls_ = LazyStringArrayList.EMPTY;
        }

        public FeedCacheInfo getDefaultInstanceForType() {
            return defaultInstance;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Maps descriptor fields to accessor methods for reflection;
         * ensureFieldAccessorsInitialized prepares that mapping once it is needed.
         */
        protected GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return FeedCacheModel.internal_static_HAME_FEEDCache_FeedCacheInfo_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            FeedCacheInfo.class, Builder.class);
        }

        public Parser<FeedCacheInfo> getParserForType() {
            return PARSER;
        }

        /**
         * A message is complete only if info is present and itself complete; the URL lists never
         * affect the result.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            // The cached answer is returned, so the nested FeedInfo is checked at most once for
            // each message.
            if (isInitialized != -1) return isInitialized == 1;

            if (!hasInfo()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!getInfo().isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes fields in number order 1, 2, 3, then the unknown fields kept from parsing.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Called for its side effect of filling the size caches before any bytes are written.
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeMessage(1, info_);
            }
            for (int i = 0; i < failedImgUrls_.size(); i++) {
                // getByteString writes the stored bytes, so a URL read from the wire is written
                // back without being decoded.
                output.writeBytes(2, failedImgUrls_.getByteString(i));
            }
            for (int i = 0; i < successImgUrls_.size(); i++) {
                output.writeBytes(3, successImgUrls_.getByteString(i));
            }
            getUnknownFields().writeTo(output);
        }

        /**
         * Total is the tag and length-prefixed body of info when present, plus each list's
         * elements, plus the unknown fields.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream
                        .computeMessageSize(1, info_);
            }
            {
                int dataSize = 0;
                for (int i = 0; i < failedImgUrls_.size(); i++) {
                    dataSize += CodedOutputStream
                            .computeBytesSizeNoTag(failedImgUrls_.getByteString(i));
                }
                size += dataSize;
                // Each tag for fields 2 and 3 fits in one byte, since 18 and 26 are below 128; a
                // 20-byte URL costs 1 + 1 + 20 = 22 bytes.
                size += 1 * getFailedImgUrlsList().size();
            }
            {
                int dataSize = 0;
                for (int i = 0; i < successImgUrls_.size(); i++) {
                    dataSize += CodedOutputStream
                            .computeBytesSizeNoTag(successImgUrls_.getByteString(i));
                }
                size += dataSize;
                size += 1 * getSuccessImgUrlsList().size();
            }
            // Unknown fields count too, because writeTo writes them out.
            size += getUnknownFields().getSerializedSize();
            // Stored so that the next call, and the one inside writeTo, return at once.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Leaves Java serialization to GeneratedMessage, which writes the message in its protobuf
         * form.
         */
        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Protobuf type {@code HAME.FEEDCache.FeedCacheInfo}
         */
        public static final class Builder extends
                GeneratedMessage.Builder<Builder> implements FeedCacheInfoOrBuilder {
            /**
             * Same descriptor the message class returns, so a builder can be inspected through
             * reflection.
             */
            public static final Descriptors.Descriptor
            getDescriptor() {
                return FeedCacheModel.internal_static_HAME_FEEDCache_FeedCacheInfo_descriptor;
            }

            protected FieldAccessorTable

            internalGetFieldAccessorTable() {
                // Same table as the message uses, set up for both classes so reflective getters
                // and setters work on either.
                return FeedCacheModel.internal_static_HAME_FEEDCache_FeedCacheInfo_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                FeedCacheInfo.class, Builder.class);
            }

            /**
             * Not cached like the message's version, because the builder's fields can still change
             * between calls.
             */
            public final boolean isInitialized() {
                if (!hasInfo()) {

                    return false;
                }
                if (!getInfo().isInitialized()) {

                    return false;
                }
                return true;
            }

            /**
             * Fails with an uninitialized-message exception when info is unset or incomplete;
             * buildPartial returns the same data without the check.
             */
            public FeedCacheInfo build() {
                FeedCacheInfo result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * The new message shares the builder's lists; freezing them here and clearing their
             * mutable bits makes the next builder edit copy first.
             */
            public FeedCacheInfo buildPartial() {
                FeedCacheInfo result = new FeedCacheInfo(this);
                // Only bit 0x1 moves to the message, where it means hasInfo; bits 0x2 and 0x4 have
                // meaning only inside the builder.
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                // Exactly one of info_ and infoBuilder_ holds the value, depending on whether the
                // field builder has been created.
                if (infoBuilder_ == null) {
                    result.info_ = info_;
                } else {
                    result.info_ = infoBuilder_.build();
                }
                if (((bitField0_ & 0x00000002) == 0x00000002)) {
                    failedImgUrls_ = failedImgUrls_.getUnmodifiableView();
                    bitField0_ = (bitField0_ & ~0x00000002);
                }
                result.failedImgUrls_ = failedImgUrls_;
                if (((bitField0_ & 0x00000004) == 0x00000004)) {
                    successImgUrls_ = successImgUrls_.getUnmodifiableView();
                    bitField0_ = (bitField0_ & ~0x00000004);
                }
                result.successImgUrls_ = successImgUrls_;

                // Replaces the bits the message constructor left at zero, so hasInfo matches the
                // builder.
                result.bitField0_ = to_bitField0_;
                // Tells the library a message was built, so later edits can signal any parent
                // builder again.
                onBuilt();
                return result;
            }

            /**
             * Resets all three fields and their bits; an existing field builder is cleared in
             * place rather than dropped.
             */
            public Builder clear() {
                super.clear();
                if (infoBuilder_ == null) {
                    info_ = FeedModel.FeedInfo.getDefaultInstance();
                } else {
                    infoBuilder_.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000001);
                failedImgUrls_ = LazyStringArrayList.EMPTY;
                bitField0_ = (bitField0_ & ~0x00000002);
                successImgUrls_ = LazyStringArrayList.EMPTY;
                bitField0_ = (bitField0_ & ~0x00000004);
                return this;
            }

            /**
             * Copies through a built message, so the clone shares no mutable list with this
             * builder.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return FeedCacheModel.internal_static_HAME_FEEDCache_FeedCacheInfo_descriptor;
            }

            public FeedCacheInfo getDefaultInstanceForType() {
                return FeedCacheInfo.getDefaultInstance();
            }

            /**
             * Bit 0x1 is info presence; 0x2 and 0x4 mean this builder owns a private, writable
             * copy of failedImgUrls_ or successImgUrls_.
             */
            private int bitField0_;

            // required .HAME.FEED.FeedInfo info = 1;
            private FeedModel.FeedInfo info_ = FeedModel.FeedInfo.getDefaultInstance();
            /**
             * Null until getInfoFieldBuilder runs; from then on it holds the info value and info_
             * stays null.
             */
            private SingleFieldBuilderV3<
                    FeedModel.FeedInfo, FeedModel.FeedInfo.Builder, FeedModel.FeedInfoOrBuilder> infoBuilder_;

            public boolean hasInfo() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            /**
             * Reads through the field builder when one exists, since info_ is null after it is
             * created.
             */
            public FeedModel.FeedInfo getInfo() {
                if (infoBuilder_ == null) {
                    return info_;
                } else {
                    return infoBuilder_.getMessage();
                }
            }

            /**
             * A null value is rejected here on the plain-field path before anything changes.
             */
            public Builder setInfo(FeedModel.FeedInfo value) {
                if (infoBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    info_ = value;
                    onChanged();
                } else {
                    infoBuilder_.setMessage(value);
                }
                // The presence bit is set on both paths. With a field builder, the null check is
                // left to SingleFieldBuilderV3.setMessage.
                bitField0_ |= 0x00000001;
                return this;
            }

            /**
             * The given builder is built at once, so later changes to it do not reach this
             * message.
             */
            public Builder setInfo(
                    FeedModel.FeedInfo.Builder builderForValue) {
                if (infoBuilder_ == null) {
                    info_ = builderForValue.build();
                    onChanged();
                } else {
                    infoBuilder_.setMessage(builderForValue.build());
                }
                bitField0_ |= 0x00000001;
                return this;
            }

            /**
             * Combines value with any info already set instead of replacing it; fields set in
             * value win.
             */
            public Builder mergeInfo(FeedModel.FeedInfo value) {
                if (infoBuilder_ == null) {
                    // When nothing is set or info_ is still the default instance, value is taken
                    // as is and the merge copy is skipped.
                    if (((bitField0_ & 0x00000001) == 0x00000001) &&
                            info_ != FeedModel.FeedInfo.getDefaultInstance()) {
                        info_ =
                                FeedModel.FeedInfo.newBuilder(info_).mergeFrom(value).buildPartial();
                    } else {
                        info_ = value;
                    }
                    onChanged();
                } else {
                    infoBuilder_.mergeFrom(value);
                }
                bitField0_ |= 0x00000001;
                return this;
            }

            /**
             * Resets info to the default and clears its presence bit, so hasInfo turns false.
             */
            public Builder clearInfo() {
                if (infoBuilder_ == null) {
                    info_ = FeedModel.FeedInfo.getDefaultInstance();
                    onChanged();
                } else {
                    infoBuilder_.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }

            /**
             * Marks info as present before returning, since edits made through the nested builder
             * must appear in the message.
             */
            public FeedModel.FeedInfo.Builder getInfoBuilder() {
                bitField0_ |= 0x00000001;
                onChanged();
                return getInfoFieldBuilder().getBuilder();
            }

            public FeedModel.FeedInfoOrBuilder getInfoOrBuilder() {
                if (infoBuilder_ != null) {
                    return infoBuilder_.getMessageOrBuilder();
                } else {
                    return info_;
                }
            }

            /**
             * Created lazily so builders that never edit info in place avoid the extra object.
             */
            private SingleFieldBuilderV3<
                    FeedModel.FeedInfo, FeedModel.FeedInfo.Builder, FeedModel.FeedInfoOrBuilder>
            getInfoFieldBuilder() {
                if (infoBuilder_ == null) {
                    infoBuilder_ = new SingleFieldBuilderV3<FeedModel.FeedInfo, FeedModel.FeedInfo.Builder, FeedModel.FeedInfoOrBuilder>(
                            getInfo(),
                            getParentForChildren(),
                            isClean());
                    // info_ is set to null so the field builder is the only place the value lives,
                    // and stale reads fail instead of passing silently.
                    info_ = null;
                }
                return infoBuilder_;
            }

            // repeated string failedImgUrls = 2;
            private LazyStringList failedImgUrls_ = LazyStringArrayList.EMPTY;

            /**
             * Copy-on-write: the list may be EMPTY, a message's view, or another builder's list,
             * so a writable copy is made before the first change.
             */
            private void ensureFailedImgUrlsIsMutable() {
                if (!((bitField0_ & 0x00000002) == 0x00000002)) {
                    failedImgUrls_ = new LazyStringArrayList(failedImgUrls_);
                    bitField0_ |= 0x00000002;
                }
            }

            public ProtocolStringList
            getFailedImgUrlsList() {
                // Callers get a read-only view, so the list can change only through the builder's
                // own methods.
                return failedImgUrls_.getUnmodifiableView();
            }

            public int getFailedImgUrlsCount() {
                return failedImgUrls_.size();
            }

            public String getFailedImgUrls(int index) {
                return failedImgUrls_.get(index);
            }

            public ByteString
            getFailedImgUrlsBytes(int index) {
                return failedImgUrls_.getByteString(index);
            }

            /**
             * Replaces one element; index must be within 0..count-1 or the list throws.
             */
            public Builder setFailedImgUrls(
                    int index, String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureFailedImgUrlsIsMutable();
                failedImgUrls_.set(index, value);
                onChanged();
                return this;
            }

            public Builder addFailedImgUrls(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureFailedImgUrlsIsMutable();
                failedImgUrls_.add(value);
                onChanged();
                return this;
            }

            /**
             * Copies the list before adding, so values already shared with a built message stay
             * unchanged.
             */
            public Builder addAllFailedImgUrls(
                    Iterable<String> values) {
                ensureFailedImgUrlsIsMutable();
                AbstractMessageLite.Builder.addAll(
                        values, failedImgUrls_);
                onChanged();
                return this;
            }

            /**
             * Goes back to the shared EMPTY list and drops the owned bit, so the next add makes a
             * new list.
             */
            public Builder clearFailedImgUrls() {
                failedImgUrls_ = LazyStringArrayList.EMPTY;
                bitField0_ = (bitField0_ & ~0x00000002);
                onChanged();
                return this;
            }

            /**
             * Adds raw bytes as given, without checking that they are valid UTF-8.
             */
            public Builder addFailedImgUrlsBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureFailedImgUrlsIsMutable();
                failedImgUrls_.add(value);
                onChanged();
                return this;
            }

            // repeated string successImgUrls = 3;
            private LazyStringList successImgUrls_ = LazyStringArrayList.EMPTY;

            /**
             * Same copy-on-write rule as failedImgUrls_, using bit 0x4.
             */
            private void ensureSuccessImgUrlsIsMutable() {
                if (!((bitField0_ & 0x00000004) == 0x00000004)) {
                    successImgUrls_ = new LazyStringArrayList(successImgUrls_);
                    bitField0_ |= 0x00000004;
                }
            }

            public ProtocolStringList
            getSuccessImgUrlsList() {
                // Read-only view, as for failedImgUrls_.
                return successImgUrls_.getUnmodifiableView();
            }

            public int getSuccessImgUrlsCount() {
                return successImgUrls_.size();
            }

            public String getSuccessImgUrls(int index) {
                return successImgUrls_.get(index);
            }

            public ByteString
            getSuccessImgUrlsBytes(int index) {
                return successImgUrls_.getByteString(index);
            }

            /**
             * Index must be within 0..count-1; null is rejected before the list is copied.
             */
            public Builder setSuccessImgUrls(
                    int index, String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureSuccessImgUrlsIsMutable();
                successImgUrls_.set(index, value);
                onChanged();
                return this;
            }

            /**
             * Null is rejected before the list is copied or changed.
             */
            public Builder addSuccessImgUrls(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureSuccessImgUrlsIsMutable();
                successImgUrls_.add(value);
                onChanged();
                return this;
            }

            /**
             * Copies the list first, so any message built earlier keeps its old contents.
             */
            public Builder addAllSuccessImgUrls(
                    Iterable<String> values) {
                ensureSuccessImgUrlsIsMutable();
                AbstractMessageLite.Builder.addAll(
                        values, successImgUrls_);
                onChanged();
                return this;
            }

            /**
             * Shared EMPTY list again; the next add makes a new list through
             * ensureSuccessImgUrlsIsMutable.
             */
            public Builder clearSuccessImgUrls() {
                successImgUrls_ = LazyStringArrayList.EMPTY;
                bitField0_ = (bitField0_ & ~0x00000004);
                onChanged();
                return this;
            }

            /**
             * Stores the bytes unchecked, as addFailedImgUrlsBytes does.
             */
            public Builder addSuccessImgUrlsBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureSuccessImgUrlsIsMutable();
                successImgUrls_.add(value);
                onChanged();
                return this;
            }

            /**
             * Takes the typed path for FeedCacheInfo and falls back to the library's reflective
             * field-by-field merge for any other message type.
             */
            public Builder mergeFrom(Message other) {
                if (other instanceof FeedCacheInfo) {
                    return mergeFrom((FeedCacheInfo) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Merging the default instance changes nothing, so it returns at once.
             */
            public Builder mergeFrom(FeedCacheInfo other) {
                if (other == FeedCacheInfo.getDefaultInstance()) return this;
                if (other.hasInfo()) {
                    mergeInfo(other.getInfo());
                }
                if (!other.failedImgUrls_.isEmpty()) {
                    // An empty target just takes other's list, which is read-only; clearing bit
                    // 0x2 makes a later add copy it first. With [a] and then [b,c] merged in, the
                    // result is [a,b,c].
                    if (failedImgUrls_.isEmpty()) {
                        failedImgUrls_ = other.failedImgUrls_;
                        bitField0_ = (bitField0_ & ~0x00000002);
                    } else {
                        ensureFailedImgUrlsIsMutable();
                        failedImgUrls_.addAll(other.failedImgUrls_);
                    }
                    onChanged();
                }
                if (!other.successImgUrls_.isEmpty()) {
                    if (successImgUrls_.isEmpty()) {
                        successImgUrls_ = other.successImgUrls_;
                        bitField0_ = (bitField0_ & ~0x00000004);
                    } else {
                        ensureSuccessImgUrlsIsMutable();
                        successImgUrls_.addAll(other.successImgUrls_);
                    }
                    onChanged();
                }
                // Unknown fields from other are kept as well, so they survive into the built
                // message.
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            /**
             * Parses into a separate message and merges it, so data read before a parse error
             * still reaches this builder.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                FeedCacheInfo parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // The partial message is merged in the finally block before the exception is
                    // thrown again.
                    parsedMessage = (FeedCacheInfo) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Builders come only from newBuilder, toBuilder or newBuilderForType.
             */
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            /**
             * When the library's alwaysUseFieldBuilders flag is set, the info field builder is
             * created at once instead of on first use.
             */
            private void maybeForceBuilderInitialization() {
                if (FeedCacheInfo.alwaysUseFieldBuilders) {
                    getInfoFieldBuilder();
                }
            }

            private static Builder create() {
                return new Builder();
            }
        }

        /**
         * Returns an empty builder, not a copy of this message.
         */
        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Returns a builder already holding this message's fields.
         */
        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Used by the library when this message is nested, so edits to the child builder are
         * reported to its parent.
         */
        protected Builder

        newBuilderForType(
                BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }
    }

    /**
     * Set once in the static block; the message class and Builder both read it for getDescriptor.
     */
    private static final Descriptors.Descriptor internal_static_HAME_FEEDCache_FeedCacheInfo_descriptor;
    private static
    GeneratedMessage.FieldAccessorTable
            internal_static_HAME_FEEDCache_FeedCacheInfo_fieldAccessorTable;

    static {
        // Serialized form of the file's descriptor, split into string pieces; it is passed to the
        // library as is.
        String[] descriptorData = {
                "\n\017feedCache.proto\022\016HAME.FEEDCache\032\nfeed.p" +
                        "roto\"a\n\rFeedCacheInfo\022!\n\004info\030\001 \002(\0132\023.HAM" +
                        "E.FEED.FeedInfo\022\025\n\rfailedImgUrls\030\002 \003(\t\022\026" +
                        "\n\016successImgUrls\030\003 \003(\tB\032\n\bcom.beanB\016FeedC" +
                        "acheModel"
        };
        // The callback stores the built root descriptor in the static field; returning null means
        // it supplies no extension registry.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    public ExtensionRegistry assignDescriptors(
                            Descriptors.FileDescriptor root) {
                        descriptor = root;
                        return null;
                    }
                };
        // FeedModel's file descriptor is listed as a dependency because info refers to
        // FeedModel.FeedInfo.
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
                new Descriptors.FileDescriptor[]{
                        FeedModel.getDescriptor(),
                }, assigner);
        // Index 0 picks the first message type declared in the file, which is FeedCacheInfo.
        internal_static_HAME_FEEDCache_FeedCacheInfo_descriptor =
                getDescriptor().getMessageTypes().get(0);
        // Names are listed in field order and are used to find the matching getter and setter
        // methods by reflection.
        internal_static_HAME_FEEDCache_FeedCacheInfo_fieldAccessorTable = new
                GeneratedMessage.FieldAccessorTable(
                internal_static_HAME_FEEDCache_FeedCacheInfo_descriptor,
                new String[]{"Info", "FailedImgUrls", "SuccessImgUrls",});
        // Touches FeedModel's descriptor, which makes sure that class's static initialization has
        // run.
        FeedModel.getDescriptor();
    }

    /**
     * Returns the root descriptor stored by the assigner while the static block ran.
     */
    public static Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }

    private static Descriptors.FileDescriptor
            descriptor;
}
