/*
 * Holds one typed extension value as a protobuf message. Its six value fields form a one-of group,
 * and data_type is a separate tag outside it. The constructor rejects more than one non-null
 * value, and each Builder value setter nulls the other five, so the last value set wins. Adapter
 * converts instances to and from wire bytes. Decode feeds each tag through the Builder setters, so
 * conflicting value tags in the input collapse to the last one read. Unrecognised tags are carried
 * in unknownFields and written back after the known fields on encode.
 */
package com.qualavan.base.models.rtb;

import android.os.Parcelable;

import com.squareup.wire.internal.Internal;
import com.squareup.wire.AndroidMessage;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import okio.ByteString;

import java.io.IOException;

import com.squareup.wire.ProtoReader;

public final class ExtField extends AndroidMessage<ExtField, ExtField.Builder> {
  /**
   * CREATOR is built from this, so it must stay declared above CREATOR; static initialisers run in
   * textual order, and CREATOR would otherwise receive a null adapter.
   */
  public static final ProtoAdapter<ExtField> ADAPTER = new Adapter();

  public static final Parcelable.Creator<ExtField> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  public static final DataType DEFAULT_DATA_TYPE = DataType.TYPE_UNKNOWN;

  /**
   * integer value
   */
  public static final Long DEFAULT_INT_VAL = 0L;

  /**
   * double value
   */
  public static final Double DEFAULT_DOUBLE_VAL = 0D;

  /**
   * string value
   */
  public static final String DEFAULT_STRING_VAL = "";

  @WireField(tag = 1, adapter = "com.qualavan.base.models.rtb.DataType#ADAPTER")
  public final DataType data_type;

  /**
   * integer value
   */
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long int_val;

  /**
   * double value
   */
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#DOUBLE")
  public final Double double_val;

  /**
   * string value
   */
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String string_val;

  @WireField(tag = 5, adapter = "com.qualavan.base.models.rtb.IntList#ADAPTER")
  public final IntList int_list;

  @WireField(tag = 6, adapter = "com.qualavan.base.models.rtb.DoubleList#ADAPTER")
  public final DoubleList double_list;

  @WireField(tag = 7, adapter = "com.qualavan.base.models.rtb.StringList#ADAPTER")
  public final StringList string_list;

  /**
   * Shortcut for an integer-valued field with no unknown fields. A bare null second argument does
   * not compile, because the String overload below matches equally well.
   */
  public ExtField(DataType data_type, Long int_val) {
    this(data_type, int_val, null, null, null, null, null, ByteString.EMPTY);
  }

  /**
   * Copies fields straight into the Builder instead of calling its setters, because each value
   * setter clears the other five. Going direct keeps exactly the one value this message holds,
   * plus its unknown fields.
   */
  @Override public Builder newBuilder() {
    Builder builder = new Builder();
    builder.dataType = data_type;
    builder.intVal = int_val;
    builder.doubleVal = double_val;
    builder.stringVal = string_val;
    builder.intList = int_list;
    builder.doubleList = double_list;
    builder.stringList = string_list;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public ExtField(DataType data_type, Long int_val, Double double_val, String string_val,
      IntList int_list, DoubleList double_list, StringList string_list) {
    this(data_type, int_val, double_val, string_val, int_list, double_list, string_list, ByteString.EMPTY);
  }

  /**
   * The other constructors and Builder.build all end here, so this is the single place where the
   * one-of rule is enforced.
   */
  public ExtField(DataType data_type, Long int_val, Double double_val, String string_val,
      IntList int_list, DoubleList double_list, StringList string_list, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Counts only the six value fields; data_type is not part of the group. Example: int_val=5
    // with string_val="a" gives a count of 2 and throws, while all six null is allowed. The
    // Builder fields are public, so assigning two of them directly, bypassing the setters, makes
    // build throw here.
    if (Internal.countNonNull(int_val, double_val, string_val, int_list, double_list, string_list) > 1) {
      throw new IllegalArgumentException("at most one of int_val, double_val, string_val, int_list, double_list, string_list may be non-null");
    }
    this.data_type = data_type;
    this.int_val = int_val;
    this.double_val = double_val;
    this.string_val = string_val;
    this.int_list = int_list;
    this.double_list = double_list;
    this.string_list = string_list;
  }
  public ExtField(DataType data_type, String string_val) {
    this(data_type, null, null, string_val, null, null, null, ByteString.EMPTY);
  }

  @Override public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ExtField)) return false;
    ExtField o = (ExtField) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(data_type, o.data_type)
        && Internal.equals(int_val, o.int_val)
        && Internal.equals(double_val, o.double_val)
        && Internal.equals(string_val, o.string_val)
        && Internal.equals(int_list, o.int_list)
        && Internal.equals(double_list, o.double_list)
        && Internal.equals(string_list, o.string_list);
  }

  /**
   * The result is cached in the inherited hashCode field, where 0 means not yet computed. The
   * fields are final, so the cache does not go stale, but a combination that truly hashes to 0 is
   * recomputed on every call.
   */
  @Override public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (data_type != null ? data_type.hashCode() : 0);
      result = result * 37 + (int_val != null ? int_val.hashCode() : 0);
      result = result * 37 + (double_val != null ? double_val.hashCode() : 0);
      result = result * 37 + (string_val != null ? string_val.hashCode() : 0);
      result = result * 37 + (int_list != null ? int_list.hashCode() : 0);
      result = result * 37 + (double_list != null ? double_list.hashCode() : 0);
      result = result * 37 + (string_list != null ? string_list.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * Each present field is prefixed with ", ", and the first two characters are then replaced by
   * the type name. Example: int_val=5 alone gives ", int_val=5", which becomes
   * "ExtField{int_val=5}". With everything null, replace on the empty buffer yields "ExtField{}".
   */
  @Override public String toString() {
    StringBuilder builder = new StringBuilder();
    if (data_type != null) builder.append(", data_type=").append(data_type);
    if (int_val != null) builder.append(", int_val=").append(int_val);
    if (double_val != null) builder.append(", double_val=").append(double_val);
    if (string_val != null) builder.append(", string_val=").append(string_val);
    if (int_list != null) builder.append(", int_list=").append(int_list);
    if (double_list != null) builder.append(", double_list=").append(double_list);
    if (string_list != null) builder.append(", string_list=").append(string_list);
    return builder.replace(0, 2, "ExtField{").append('}').toString();
  }

  /**
   * Staging area for ExtField. Its fields start null, so any field left unset stays off the wire
   * when the built message is encoded.
   */
  public static final class Builder extends Message.Builder<ExtField, Builder> {
    public DataType dataType;

    /**
     * integer value
     */
    public Long intVal;

    /**
     * double value
     */
    public Double doubleVal;

    /**
     * string value
     */
    public String stringVal;

    public IntList intList;

    public DoubleList doubleList;

    public StringList stringList;

    /**
     * data_type is outside the one-of group, so setting it leaves the current value untouched.
     */
    public Builder setDataType(DataType dataType) {
      this.dataType = dataType;
      return this;
    }

    /**
     * integer value
     */
    public Builder setIntVal(Long intVal) {
      // Clearing the other five keeps a chain of setter calls within the one-of rule, so build
      // cannot throw. For example, setStringVal("a").setIntVal(5L) keeps only int_val=5.
      this.intVal = intVal;
      this.doubleVal = null;
      this.stringVal = null;
      this.intList = null;
      this.doubleList = null;
      this.stringList = null;
      return this;
    }

    /**
     * double value
     */
    public Builder setDoubleVal(Double doubleVal) {
      this.doubleVal = doubleVal;
      this.intVal = null;
      this.stringVal = null;
      this.intList = null;
      this.doubleList = null;
      this.stringList = null;
      return this;
    }

    /**
     * string value
     */
    public Builder setStringVal(String stringVal) {
      this.stringVal = stringVal;
      this.intVal = null;
      this.doubleVal = null;
      this.intList = null;
      this.doubleList = null;
      this.stringList = null;
      return this;
    }

    /**
     * The list setters follow the same clearing rule, so a list replaces whichever single value
     * was set before.
     */
    public Builder setIntList(IntList intList) {
      this.intList = intList;
      this.intVal = null;
      this.doubleVal = null;
      this.stringVal = null;
      this.doubleList = null;
      this.stringList = null;
      return this;
    }

    public Builder setDoubleList(DoubleList doubleList) {
      this.doubleList = doubleList;
      this.intVal = null;
      this.doubleVal = null;
      this.stringVal = null;
      this.intList = null;
      this.stringList = null;
      return this;
    }

    public Builder setStringList(StringList stringList) {
      this.stringList = stringList;
      this.intVal = null;
      this.doubleVal = null;
      this.stringVal = null;
      this.intList = null;
      this.doubleList = null;
      return this;
    }

    /**
     * Passes every value field through unchanged. The constructor throws only if more than one is
     * non-null, which can happen only when the public fields were assigned directly.
     */
    @Override public ExtField build() {
      return new ExtField(dataType, intVal, doubleVal, stringVal, intList, doubleList, stringList, super.buildUnknownFields());
    }
  }

  public static final class Adapter extends ProtoAdapter<ExtField> {
    public Adapter() {
      // LENGTH_DELIMITED because an ExtField nested in another message is written as a
      // length-prefixed block.
      super(FieldEncoding.LENGTH_DELIMITED, ExtField.class);
    }

    /**
     * Must agree byte for byte with encode. A null field adds nothing, and retained unknown fields
     * are counted at their raw length.
     */
    @Override public int encodedSize(ExtField value) {
      return DataType.ADAPTER.encodedSizeWithTag(1, value.data_type)
          + ProtoAdapter.INT64.encodedSizeWithTag(2, value.int_val)
          + ProtoAdapter.DOUBLE.encodedSizeWithTag(3, value.double_val)
          + ProtoAdapter.STRING.encodedSizeWithTag(4, value.string_val)
          + IntList.ADAPTER.encodedSizeWithTag(5, value.int_list)
          + DoubleList.ADAPTER.encodedSizeWithTag(6, value.double_list)
          + StringList.ADAPTER.encodedSizeWithTag(7, value.string_list)
          + value.unknownFields().size();
    }

    @Override public void encode(ProtoWriter writer, ExtField value) throws IOException {
      DataType.ADAPTER.encodeWithTag(writer, 1, value.data_type);
      ProtoAdapter.INT64.encodeWithTag(writer, 2, value.int_val);
      ProtoAdapter.DOUBLE.encodeWithTag(writer, 3, value.double_val);
      ProtoAdapter.STRING.encodeWithTag(writer, 4, value.string_val);
      IntList.ADAPTER.encodeWithTag(writer, 5, value.int_list);
      DoubleList.ADAPTER.encodeWithTag(writer, 6, value.double_list);
      StringList.ADAPTER.encodeWithTag(writer, 7, value.string_list);
      // Unknown fields go last, after the known tags, so a decode-then-encode round trip keeps
      // tags this class does not model.
      writer.writeBytes(value.unknownFields());
    }

    /**
     * Only the nested list messages are passed to their own redactors. Scalar values and data_type
     * are kept as they are, and unknown fields are dropped.
     */
    @Override public ExtField redact(ExtField value) {
      Builder builder = value.newBuilder();
      if (builder.intList != null) builder.intList = IntList.ADAPTER.redact(builder.intList);
      if (builder.doubleList != null) builder.doubleList = DoubleList.ADAPTER.redact(builder.doubleList);
      if (builder.stringList != null) builder.stringList = StringList.ADAPTER.redact(builder.stringList);
      builder.clearUnknownFields();
      return builder.build();
    }

    @Override public ExtField decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token marks this message's bounds. nextTag returns -1 when the end is reached, and
      // endMessage must receive the same token to hand control back to the enclosing message.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: {
            try {
              builder.setDataType(DataType.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              // An enum number with no DataType constant is kept as a raw varint unknown field, so
              // re-encoding preserves it; data_type is left as it was before this tag.
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 2: {
            // Uses the setter, so a later value tag in the same stream clears this one (say, tag 4
            // after tag 2), and the built message still passes the one-of check.
            builder.setIntVal(ProtoAdapter.INT64.decode(reader));
            break;
          }
          case 3: {
            builder.setDoubleVal(ProtoAdapter.DOUBLE.decode(reader));
            break;
          }
          case 4: {
            builder.setStringVal(ProtoAdapter.STRING.decode(reader));
            break;
          }
          case 5: {
            builder.setIntList(IntList.ADAPTER.decode(reader));
            break;
          }
          case 6: {
            builder.setDoubleList(DoubleList.ADAPTER.decode(reader));
            break;
          }
          case 7: {
            builder.setStringList(StringList.ADAPTER.decode(reader));
            break;
          }
          default: {
            // Any other tag is read according to its own wire encoding and stored as an unknown
            // field for encode to write back.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }
  }
}
