/*
 * Holds one immutable protobuf configuration record with thirteen tagged fields: six
 * unsigned-integer and boolean scalars, a repeated integer list, four nested config messages, and
 * a string-keyed map of ExtField values. Instances are created through Builder, through newBuilder
 * on an existing message, or by CommonAdapter.decode, which reads tags into a fresh Builder and
 * then calls build. CommonAdapter.encode and encodedSize write and measure the same tags in
 * ascending order, followed by the preserved unknown fields, so the two methods must change
 * together. redact copies a message through newBuilder, redacts the nested messages and map
 * values, and drops the unknown fields.
 */
package com.qualavan.base.models.config;

import android.os.Parcelable;

import com.qualavan.ProtoUtil;
import com.qualavan.base.models.rtb.ExtField;
import com.qualavan.share.proto.Adapter;
import com.qualavan.share.proto.AndroidMessage;
import com.qualavan.share.proto.FieldEncoding;
import com.qualavan.share.proto.Message;
import com.qualavan.share.proto.ProtoField;
import com.qualavan.share.proto.Writer;
import com.qualavan.share.proto.buffer.ByteString;
import protoio.Reader;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * The generic parameters pair the message with its own Builder, so newBuilder and Builder.build
 * convert between the two types.
 */
public final class Common extends AndroidMessage<Common, Common.Builder> {

    public static final Adapter<Common> ADAPTER = new CommonAdapter();

    /**
     * Built from ADAPTER, so it depends on ADAPTER already being set. Static fields initialize in
     * textual order, so moving this declaration above ADAPTER would pass null to newCreator.
     */
    public static final Parcelable.Creator<Common> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    /**
     * These defaults are read only by the Builder constructor. A decoded message that lacks tags 1
     * to 6 or 8 therefore carries 0 or false. A message built through the public constructors
     * keeps whatever null was passed.
     */
    public static final Integer DEFAULT_CONFIGREFRESH = 0;

    public static final Boolean DEFAULT_IS_GDPR_REGION = Boolean.FALSE;

    public static final Integer DEFAULT_TRACKING_EXPIRATION_TIME = 0;

    public static final Integer DEFAULT_TRACKING_RETRY_INTERVAL = 0;

    public static final Integer DEFAULT_MAX_SEND_LOG_RECORDS = 0;

    public static final Integer DEFAULT_SEND_LOG_INTERVAL = 0;

    public static final Boolean DEFAULT_DISABLE_UP_LOCATION = Boolean.FALSE;

    /**
     * Tag numbers here must match the numbers used in CommonAdapter's encodedSize, encode and
     * decode switch. Changing one without the others breaks the wire format.
     */
    @ProtoField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#UINT32")
    public final Integer configRefresh;

    @ProtoField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
    public final Boolean is_gdpr_region;

    @ProtoField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#UINT32")
    public final Integer tracking_expiration_time;

    @ProtoField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#UINT32")
    public final Integer tracking_retry_interval;

    @ProtoField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#UINT32")
    public final Integer max_send_log_records;

    @ProtoField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#UINT32")
    public final Integer send_log_interval;

    /**
     * Repeated field. decode appends one element for each tag-7 value it reads, and toString
     * leaves the field out when the list is empty.
     */
    @ProtoField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#UINT32", label = ProtoField.Label.REPEATED)
    public final List<Integer> dc_log_blacklist;

    @ProtoField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
    public final Boolean disable_up_location;

    /**
     * The four nested messages have no Builder defaults, so they stay null when their tag is
     * absent. hashCode, toString and redact all check for that null before using them.
     */
    @ProtoField(tag = 9, adapter = "com.qualavan.base.models.config.UrlConfig#ADAPTER")
    public final UrlConfig urlConfig;

    @ProtoField(tag = 10, adapter = "com.qualavan.base.models.config.RvConfig#ADAPTER")
    public final RvConfig rvConfig;

    @ProtoField(tag = 11, adapter = "com.qualavan.base.models.config.SplashConfig#ADAPTER")
    public final SplashConfig splashConfig;

    @ProtoField(tag = 12, adapter = "com.qualavan.base.models.config.NativeConfig#ADAPTER")
    public final NativeConfig nativeConfig;

    /**
     * Serialized through CommonAdapter.extAdapter, which pairs STRING keys with ExtField.ADAPTER
     * values.
     */
    @ProtoField(tag = 13, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.qualavan.base.models.rtb.ExtField#ADAPTER")
    public final Map<String, ExtField> ext;

    /**
     * For callers with no unknown fields; it delegates with ByteString.EMPTY as the unknown-field
     * bytes.
     */
    public Common(Integer configRefresh, Boolean is_gdpr_region, Integer tracking_expiration_time, Integer tracking_retry_interval, Integer max_send_log_records, Integer send_log_interval, List<Integer> dc_log_blacklist, Boolean disable_up_location, UrlConfig urlConfig, RvConfig rvConfig, SplashConfig splashConfig, NativeConfig nativeConfig, Map<String, ExtField> ext) {
        this(configRefresh, is_gdpr_region, tracking_expiration_time, tracking_retry_interval, max_send_log_records, send_log_interval, dc_log_blacklist, disable_up_location, urlConfig, rvConfig, splashConfig, nativeConfig, ext, ByteString.EMPTY);
    }

    /**
     * Builder.build uses this constructor. Scalars and nested messages are stored as given, null
     * included. The list and map are not stored by reference; they pass through
     * ProtoUtil.immutableList and copyMap first.
     */
    public Common(Integer configRefresh, Boolean is_gdpr_region, Integer tracking_expiration_time, Integer tracking_retry_interval, Integer max_send_log_records, Integer send_log_interval, List<Integer> dc_log_blacklist, Boolean disable_up_location, UrlConfig urlConfig, RvConfig rvConfig, SplashConfig splashConfig, NativeConfig nativeConfig, Map<String, ExtField> ext, ByteString unknownFields) {
        // Hands ADAPTER and the raw unknown-field bytes to the superclass, which provides
        // unknownFields() and the cached hashCode field used below.
        super(ADAPTER, unknownFields);
        this.configRefresh = configRefresh;
        this.is_gdpr_region = is_gdpr_region;
        this.tracking_expiration_time = tracking_expiration_time;
        this.tracking_retry_interval = tracking_retry_interval;
        this.max_send_log_records = max_send_log_records;
        this.send_log_interval = send_log_interval;
        this.dc_log_blacklist = ProtoUtil.immutableList("dc_log_blacklist", dc_log_blacklist);
        this.disable_up_location = disable_up_location;
        this.urlConfig = urlConfig;
        this.rvConfig = rvConfig;
        this.splashConfig = splashConfig;
        this.nativeConfig = nativeConfig;
        this.ext = ProtoUtil.copyMap("ext", ext);
    }

    @Override
    public Common.Builder newBuilder() {
        // The Builder constructor fills in defaults first, but every field is then overwritten
        // from this message. A null field here therefore becomes null in the builder, not the
        // default.
        Common.Builder builder = new Common.Builder();
        builder.configRefresh = this.configRefresh;
        builder.isGdprRegion = this.is_gdpr_region;
        builder.trackingExpirationTime = this.tracking_expiration_time;
        builder.trackingRetryInterval = this.tracking_retry_interval;
        builder.maxSendLogRecords = this.max_send_log_records;
        builder.sendLogInterval = this.send_log_interval;
        // The builder receives the results of ProtoUtil.copyList and copyMap rather than this
        // message's own collection references.
        builder.dcLogBlacklist = ProtoUtil.copyList("dc_log_blacklist", this.dc_log_blacklist);
        builder.disableUpLocation = this.disable_up_location;
        builder.urlConfig = this.urlConfig;
        builder.rvConfig = this.rvConfig;
        builder.splashConfig = this.splashConfig;
        builder.nativeConfig = this.nativeConfig;
        builder.ext = ProtoUtil.copyMap("ext", this.ext);
        // Carries unknown fields over, so a message rebuilt from this builder still re-encodes
        // tags this class does not declare.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object o) {
        // Identity check first. After that, unknown fields are compared before the declared
        // fields, so two messages with equal known values but different preserved unknown bytes
        // are unequal.
        if (o == this) {
            return true;
        } else if (!(o instanceof Common)) {
            return false;
        } else {
            Common common = (Common) o;
            // ProtoUtil.equal handles the nullable scalars and nested messages. The list and map
            // are dereferenced directly and compared with their own equals.
            return this.unknownFields().equals(common.unknownFields()) &&
                    ProtoUtil.equal(this.configRefresh, common.configRefresh) &&
                    ProtoUtil.equal(this.is_gdpr_region, common.is_gdpr_region) &&
                    ProtoUtil.equal(this.tracking_expiration_time, common.tracking_expiration_time) &&
                    ProtoUtil.equal(this.tracking_retry_interval, common.tracking_retry_interval) &&
                    ProtoUtil.equal(this.max_send_log_records, common.max_send_log_records) &&
                    ProtoUtil.equal(this.send_log_interval, common.send_log_interval) &&
                    this.dc_log_blacklist.equals(common.dc_log_blacklist) &&
                    ProtoUtil.equal(this.disable_up_location, common.disable_up_location) &&
                    ProtoUtil.equal(this.urlConfig, common.urlConfig) &&
                    ProtoUtil.equal(this.rvConfig, common.rvConfig) &&
                    ProtoUtil.equal(this.splashConfig, common.splashConfig) &&
                    ProtoUtil.equal(this.nativeConfig, common.nativeConfig) &&
                    this.ext.equals(common.ext);
        }
    }

    @Override
    public int hashCode() {
        // Reuses the inherited cached value, where 0 means not yet computed. A message whose hash
        // really works out to 0 is therefore recomputed on every call.
        int result = this.hashCode;
        if (result == 0) {
            // Starts from the unknown-field hash, then folds in each field in tag order with
            // multiplier 37, counting null as 0. For example, with an unknown-field hash of 0 and
            // configRefresh = 5, the next step gives 0 * 37 + 5 = 5.
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.configRefresh != null ? this.configRefresh.hashCode() : 0);
            result = result * 37 + (this.is_gdpr_region != null ? this.is_gdpr_region.hashCode() : 0);
            result = result * 37 + (this.tracking_expiration_time != null ? this.tracking_expiration_time.hashCode() : 0);
            result = result * 37 + (this.tracking_retry_interval != null ? this.tracking_retry_interval.hashCode() : 0);
            result = result * 37 + (this.max_send_log_records != null ? this.max_send_log_records.hashCode() : 0);
            result = result * 37 + (this.send_log_interval != null ? this.send_log_interval.hashCode() : 0);
            result = result * 37 + this.dc_log_blacklist.hashCode();
            result = result * 37 + (this.disable_up_location != null ? this.disable_up_location.hashCode() : 0);
            result = result * 37 + (this.urlConfig != null ? this.urlConfig.hashCode() : 0);
            result = result * 37 + (this.rvConfig != null ? this.rvConfig.hashCode() : 0);
            result = result * 37 + (this.splashConfig != null ? this.splashConfig.hashCode() : 0);
            result = result * 37 + (this.nativeConfig != null ? this.nativeConfig.hashCode() : 0);
            result = result * 37 + this.ext.hashCode();
            this.hashCode = result;
        }

        return result;
    }

    @Override
    public String toString() {
        // Each present field is appended with a leading ", ", and the final replace turns the
        // first two characters into the opening "Common{".
        StringBuilder builder = new StringBuilder();
        if (this.configRefresh != null) {
            builder.append(", configRefresh=");
            builder.append(this.configRefresh);
        }

        if (this.is_gdpr_region != null) {
            builder.append(", is_gdpr_region=");
            builder.append(this.is_gdpr_region);
        }

        if (this.tracking_expiration_time != null) {
            builder.append(", tracking_expiration_time=");
            builder.append(this.tracking_expiration_time);
        }

        if (this.tracking_retry_interval != null) {
            builder.append(", tracking_retry_interval=");
            builder.append(this.tracking_retry_interval);
        }

        if (this.max_send_log_records != null) {
            builder.append(", max_send_log_records=");
            builder.append(this.max_send_log_records);
        }

        if (this.send_log_interval != null) {
            builder.append(", send_log_interval=");
            builder.append(this.send_log_interval);
        }

        // The list and map are tested with isEmpty rather than for null, so an empty collection is
        // left out just like a null scalar.
        if (!this.dc_log_blacklist.isEmpty()) {
            builder.append(", dc_log_blacklist=");
            builder.append(this.dc_log_blacklist);
        }

        if (this.disable_up_location != null) {
            builder.append(", disable_up_location=");
            builder.append(this.disable_up_location);
        }

        if (this.urlConfig != null) {
            builder.append(", urlConfig=");
            builder.append(this.urlConfig);
        }

        if (this.rvConfig != null) {
            builder.append(", rvConfig=");
            builder.append(this.rvConfig);
        }

        if (this.splashConfig != null) {
            builder.append(", splashConfig=");
            builder.append(this.splashConfig);
        }

        if (this.nativeConfig != null) {
            builder.append(", nativeConfig=");
            builder.append(this.nativeConfig);
        }

        if (!this.ext.isEmpty()) {
            builder.append(", ext=");
            builder.append(this.ext);
        }

        // Example: with only configRefresh = 5 set, the buffer holds ", configRefresh=5", which
        // becomes "Common{configRefresh=5}". With nothing present the buffer is empty, replace
        // clamps its end index to length 0, and the result is "Common{}".
        return builder.replace(0, 2, "Common{").append('}').toString();
    }

    /**
     * Mutable counterpart of Common. Its public camelCase fields mirror the message's snake_case
     * fields, and decode writes to some of them directly as well as through the setters.
     */
    public static final class Builder extends Message.Builder<Common, Common.Builder> {

        public Integer configRefresh;
        public Boolean isGdprRegion;
        public Integer trackingExpirationTime;
        public Integer trackingRetryInterval;
        public Integer maxSendLogRecords;
        public Integer sendLogInterval;
        public List<Integer> dcLogBlacklist;
        public Boolean disableUpLocation;
        public UrlConfig urlConfig;
        public RvConfig rvConfig;
        public SplashConfig splashConfig;
        public NativeConfig nativeConfig;
        public Map<String, ExtField> ext;

        /**
         * Scalars start at the DEFAULT_ constants, while the four nested messages start null. The
         * list and map start as new collections so that decode can call add and putAll on them
         * straight away.
         */
        public Builder() {
            this.configRefresh = DEFAULT_CONFIGREFRESH;
            this.isGdprRegion = DEFAULT_IS_GDPR_REGION;
            this.trackingExpirationTime = DEFAULT_TRACKING_EXPIRATION_TIME;
            this.trackingRetryInterval = DEFAULT_TRACKING_RETRY_INTERVAL;
            this.maxSendLogRecords = DEFAULT_MAX_SEND_LOG_RECORDS;
            this.sendLogInterval = DEFAULT_SEND_LOG_INTERVAL;
            this.disableUpLocation = DEFAULT_DISABLE_UP_LOCATION;
            this.dcLogBlacklist = ProtoUtil.newList();
            this.ext = ProtoUtil.newMap();
        }

        @Override
        public Common build() {
            // Passes along the unknown fields gathered through addUnknownField or addUnknownFields
            // on Message.Builder.
            return new Common(this.configRefresh, this.isGdprRegion, this.trackingExpirationTime, this.trackingRetryInterval, this.maxSendLogRecords, this.sendLogInterval, this.dcLogBlacklist, this.disableUpLocation, this.urlConfig, this.rvConfig, this.splashConfig, this.nativeConfig, this.ext, super.buildUnknownFields());
        }

        /**
         * Like the other plain setters, this stores the value as given, null included, and returns
         * the builder for chaining. No setter checks ranges.
         */
        public Common.Builder setConfigRefresh(Integer configRefresh) {
            this.configRefresh = configRefresh;
            return this;
        }

        /**
         * The argument goes through ProtoUtil.checkElementsNotNull, and then the caller's own list
         * is kept rather than a copy. Changes the caller makes to that list before build are
         * therefore seen by the builder.
         */
        public Common.Builder setDcLogBlacklist(List<Integer> dcLogBlacklist) {
            ProtoUtil.checkElementsNotNull(dcLogBlacklist);
            this.dcLogBlacklist = dcLogBlacklist;
            return this;
        }

        public Common.Builder setDisableUpLocation(Boolean disableUpLocation) {
            this.disableUpLocation = disableUpLocation;
            return this;
        }

        /**
         * The argument goes through ProtoUtil.checkKeysNotNull, and then the caller's own map is
         * stored by reference, just as setDcLogBlacklist does with its list.
         */
        public Common.Builder setExt(Map<String, ExtField> ext) {
            ProtoUtil.checkKeysNotNull(ext);
            this.ext = ext;
            return this;
        }

        public Common.Builder setIsGdprRegion(Boolean isGdprRegion) {
            this.isGdprRegion = isGdprRegion;
            return this;
        }

        public Common.Builder setMaxSendLogRecords(Integer maxSendLogRecords) {
            this.maxSendLogRecords = maxSendLogRecords;
            return this;
        }

        public Common.Builder setNativeConfig(NativeConfig nativeConfig) {
            this.nativeConfig = nativeConfig;
            return this;
        }

        public Common.Builder setRvConfig(RvConfig rvConfig) {
            this.rvConfig = rvConfig;
            return this;
        }

        public Common.Builder setSendLogInterval(Integer sendLogInterval) {
            this.sendLogInterval = sendLogInterval;
            return this;
        }

        public Common.Builder setSplashConfig(SplashConfig splashConfig) {
            this.splashConfig = splashConfig;
            return this;
        }

        public Common.Builder setTrackingExpirationTime(Integer trackingExpirationTime) {
            this.trackingExpirationTime = trackingExpirationTime;
            return this;
        }

        public Common.Builder setTrackingRetryInterval(Integer trackingRetryInterval) {
            this.trackingRetryInterval = trackingRetryInterval;
            return this;
        }

        public Common.Builder setUrlConfig(UrlConfig urlConfig) {
            this.urlConfig = urlConfig;
            return this;
        }
    }

    /**
     * Declared LENGTH_DELIMITED, so a Common nested inside another message is written with a
     * length prefix that comes from encodedSize.
     */
    public static final class CommonAdapter extends Adapter<Common> {
        /**
         * Created once per adapter and shared by encodedSize, encode and decode for tag 13.
         */
        public final Adapter<Map<String, ExtField>> extAdapter;

        public CommonAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, Common.class);
            this.extAdapter = Adapter.newMapAdapter(Adapter.STRING, ExtField.ADAPTER);
        }

        @Override
        public int encodedSize(Common value) {
            // Must equal exactly the number of bytes encode writes: each field's size with its
            // tag, plus the raw unknown-field byte count. If a field is added to encode but not
            // here, any enclosing message gets a wrong length prefix.
            return Adapter.UINT32.encodedSizeWithTag(1, value.configRefresh) + Adapter.BOOL.encodedSizeWithTag(2, value.is_gdpr_region) + Adapter.UINT32.encodedSizeWithTag(3, value.tracking_expiration_time) + Adapter.UINT32.encodedSizeWithTag(4, value.tracking_retry_interval) + Adapter.UINT32.encodedSizeWithTag(5, value.max_send_log_records) + Adapter.UINT32.encodedSizeWithTag(6, value.send_log_interval) + Adapter.UINT32.asRepeated().encodedSizeWithTag(7, value.dc_log_blacklist) + Adapter.BOOL.encodedSizeWithTag(8, value.disable_up_location) + UrlConfig.ADAPTER.encodedSizeWithTag(9, value.urlConfig) + RvConfig.ADAPTER.encodedSizeWithTag(10, value.rvConfig) + SplashConfig.ADAPTER.encodedSizeWithTag(11, value.splashConfig) + NativeConfig.ADAPTER.encodedSizeWithTag(12, value.nativeConfig) + this.extAdapter.encodedSizeWithTag(13, value.ext) + value.unknownFields().size();
        }

        @Override
        public void encode(Writer writer, Common value) throws IOException {
            // Fields are written in tag order 1 to 13, each passed its value as stored. Unknown
            // fields are written last, after every declared tag.
            Adapter.UINT32.encodeWithTag(writer, 1, value.configRefresh);
            Adapter.BOOL.encodeWithTag(writer, 2, value.is_gdpr_region);
            Adapter.UINT32.encodeWithTag(writer, 3, value.tracking_expiration_time);
            Adapter.UINT32.encodeWithTag(writer, 4, value.tracking_retry_interval);
            Adapter.UINT32.encodeWithTag(writer, 5, value.max_send_log_records);
            Adapter.UINT32.encodeWithTag(writer, 6, value.send_log_interval);
            Adapter.UINT32.asRepeated().encodeWithTag(writer, 7, value.dc_log_blacklist);
            Adapter.BOOL.encodeWithTag(writer, 8, value.disable_up_location);
            UrlConfig.ADAPTER.encodeWithTag(writer, 9, value.urlConfig);
            RvConfig.ADAPTER.encodeWithTag(writer, 10, value.rvConfig);
            SplashConfig.ADAPTER.encodeWithTag(writer, 11, value.splashConfig);
            NativeConfig.ADAPTER.encodeWithTag(writer, 12, value.nativeConfig);
            this.extAdapter.encodeWithTag(writer, 13, value.ext);
            writer.writeUnknownFields(value.unknownFields());
        }

        @Override
        public Common decode(Reader reader) throws IOException {
            // Starting from a Builder means absent tags keep the Builder defaults. The token from
            // beginMessage is handed back to endMessage once nextTag returns -1, which marks the
            // end of this message's bytes.
            Common.Builder builder = new Common.Builder();
            long token = reader.beginMessage();

            while (true) {
                int nextTag = reader.nextTag();
                if (nextTag == -1) {
                    reader.endMessage(token);
                    return builder.build();
                }

                switch (nextTag) {
                    case 1:
                        // A scalar tag that appears more than once overwrites its earlier value,
                        // so the last occurrence wins. This applies to every setter call in this
                        // switch.
                        builder.setConfigRefresh(Adapter.UINT32.decode(reader));
                        break;
                    case 2:
                        builder.setIsGdprRegion(Adapter.BOOL.decode(reader));
                        break;
                    case 3:
                        builder.setTrackingExpirationTime(Adapter.UINT32.decode(reader));
                        break;
                    case 4:
                        builder.setTrackingRetryInterval(Adapter.UINT32.decode(reader));
                        break;
                    case 5:
                        builder.setMaxSendLogRecords(Adapter.UINT32.decode(reader));
                        break;
                    case 6:
                        builder.setSendLogInterval(Adapter.UINT32.decode(reader));
                        break;
                    case 7:
                        // Appends rather than replaces, so repeated tag-7 values accumulate in
                        // arrival order. For example, values 3 and then 9 give [3, 9].
                        builder.dcLogBlacklist.add(Adapter.UINT32.decode(reader));
                        break;
                    case 8:
                        builder.setDisableUpLocation(Adapter.BOOL.decode(reader));
                        break;
                    case 9:
                        builder.setUrlConfig(UrlConfig.ADAPTER.decode(reader));
                        break;
                    case 10:
                        builder.setRvConfig(RvConfig.ADAPTER.decode(reader));
                        break;
                    case 11:
                        builder.setSplashConfig(SplashConfig.ADAPTER.decode(reader));
                        break;
                    case 12:
                        builder.setNativeConfig(NativeConfig.ADAPTER.decode(reader));
                        break;
                    case 13:
                        // Each tag-13 record decodes to a map that is merged in with putAll. A key
                        // seen again replaces the value from its earlier entry.
                        builder.ext.putAll(this.extAdapter.decode(reader));
                        break;
                    default:
                        // An unrecognised tag is read with its wire encoding and stored on the
                        // builder. It ends up in unknownFields, so encode writes it back out.
                        FieldEncoding encoding = reader.readFieldEncoding();
                        Object value = encoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(nextTag, encoding, value);
                }
            }
        }

        @Override
        public Common redact(Common value) {
            // Works on a copy made by newBuilder and returns a new message. Scalars, the list and
            // the map keys are kept as they are; each nested message that is present is replaced
            // by its adapter's redacted form.
            Common.Builder builder = value.newBuilder();
            if (builder.urlConfig != null) {
                builder.urlConfig = UrlConfig.ADAPTER.redact(builder.urlConfig);
            }

            if (builder.rvConfig != null) {
                builder.rvConfig = RvConfig.ADAPTER.redact(builder.rvConfig);
            }

            if (builder.splashConfig != null) {
                builder.splashConfig = SplashConfig.ADAPTER.redact(builder.splashConfig);
            }

            if (builder.nativeConfig != null) {
                builder.nativeConfig = NativeConfig.ADAPTER.redact(builder.nativeConfig);
            }

            // Redacts the ExtField values of the builder's map in place. clearUnknownFields then
            // drops every preserved unknown tag from the result.
            ProtoUtil.redactElements(builder.ext, ExtField.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
