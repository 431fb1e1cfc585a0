/*
 * Wraps a repeated 64-bit integer field as a protobuf message. The constructor freezes the list
 * into an immutable copy, and newBuilder hands out a mutable copy, so a message and its Builder
 * never share one list. Decode appends one element per tag-1 occurrence before building. Adapter
 * writes each element as its own tagged value, followed by any retained unknown fields.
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
import java.util.List;

import com.squareup.wire.ProtoReader;

public final class IntList extends AndroidMessage<IntList, IntList.Builder> {
  public static final ProtoAdapter<IntList> ADAPTER = new Adapter();

  public static final Parcelable.Creator<IntList> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REPEATED)
  public final List<Long> values;

  public IntList(List<Long> values) {
    this(values, ByteString.EMPTY);
  }

  @Override public Builder newBuilder() {
    Builder builder = new Builder();
    // Mutable copy, so callers can add to builder.values without touching this message's frozen
    // list.
    builder.values = Internal.copyOf("values", values);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public IntList(List<Long> values, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Immutable copy: later changes to the caller's list, including a Builder's list, do not reach
    // this message.
    this.values = Internal.immutableCopyOf("values", values);
  }

  @Override public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof IntList)) return false;
    IntList o = (IntList) other;
    return unknownFields().equals(o.unknownFields())
        && values.equals(o.values);
  }

  /**
   * values is hashed without a null check because the constructor always sets it to a copy. The
   * result is cached, with 0 meaning not yet computed.
   */
  @Override public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + values.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override public String toString() {
    StringBuilder builder = new StringBuilder();
    // An empty list prints as "IntList{}", and [3, 5] prints as "IntList{values=[3, 5]}".
    if (!values.isEmpty()) builder.append(", values=").append(values);
    return builder.replace(0, 2, "IntList{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<IntList, Builder> {
    /**
     * Starts as an empty mutable list so decode can append to it directly.
     */
    public List<Long> values = Internal.newMutableList();

    public Builder setValues(List<Long> values) {
      // The list is checked for null elements and then kept by reference, not copied. Edits to it
      // before build() still show up, and build() takes the copy.
      Internal.checkElementsNotNull(values);
      this.values = values;
      return this;
    }

    @Override public IntList build() {
      return new IntList(values, super.buildUnknownFields());
    }
  }

  public static final class Adapter extends ProtoAdapter<IntList> {
    public Adapter() {
      super(FieldEncoding.LENGTH_DELIMITED, IntList.class);
    }

    @Override public int encodedSize(IntList value) {
      // asRepeated gives each element its own tag, so the size grows per element. For example, [3,
      // 5] costs 4 bytes: a tag byte and a one-byte varint for each element.
      return ProtoAdapter.INT64.asRepeated().encodedSizeWithTag(1, value.values)
          + value.unknownFields().size();
    }

    @Override public void encode(ProtoWriter writer, IntList value) throws IOException {
      ProtoAdapter.INT64.asRepeated().encodeWithTag(writer, 1, value.values);
      writer.writeBytes(value.unknownFields());
    }

    @Override public IntList redact(IntList value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }

    @Override public IntList decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: {
            // Each tag-1 occurrence adds one element in stream order; earlier elements are never
            // replaced.
            builder.values.add(ProtoAdapter.INT64.decode(reader));
            break;
          }
          default: {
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
