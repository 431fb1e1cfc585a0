/*
 * Groups a list of Bid messages into one protobuf message. The constructor keeps an immutable copy
 * of the list, and newBuilder gives out a mutable copy. Adapter encodes each Bid as its own tag-1
 * entry through Bid.ADAPTER and decodes by appending each one in stream order. redact relies on
 * the mutable copy to redact Bids in place before rebuilding.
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

public final class SeatBid extends AndroidMessage<SeatBid, SeatBid.Builder> {
  public static final ProtoAdapter<SeatBid> ADAPTER = new Adapter();

  public static final Parcelable.Creator<SeatBid> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  @WireField(tag = 1, adapter = "com.qualavan.base.models.rtb.Bid#ADAPTER", label = WireField.Label.REPEATED)
  public final List<Bid> bid;

  public SeatBid(List<Bid> bid) {
    this(bid, ByteString.EMPTY);
  }

  @Override public Builder newBuilder() {
    Builder builder = new Builder();
    // Mutable copy; redact below depends on it to replace elements in place.
    builder.bid = Internal.copyOf("bid", bid);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public SeatBid(List<Bid> bid, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Immutable copy, so a SeatBid does not change after construction even if the passed list
    // does.
    this.bid = Internal.immutableCopyOf("bid", bid);
  }

  @Override public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SeatBid)) return false;
    SeatBid o = (SeatBid) other;
    return unknownFields().equals(o.unknownFields())
        && bid.equals(o.bid);
  }

  @Override public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Hash is cached in the inherited field, where 0 means not computed yet.
      result = result * 37 + bid.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override public String toString() {
    StringBuilder builder = new StringBuilder();
    // With no bids this prints "SeatBid{}".
    if (!bid.isEmpty()) builder.append(", bid=").append(bid);
    return builder.replace(0, 2, "SeatBid{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<SeatBid, Builder> {
    public List<Bid> bid = Internal.newMutableList();

    public Builder setBid(List<Bid> bid) {
      // Rejects null elements, then keeps the caller's list itself until build() copies it.
      Internal.checkElementsNotNull(bid);
      this.bid = bid;
      return this;
    }

    @Override public SeatBid build() {
      return new SeatBid(bid, super.buildUnknownFields());
    }
  }

  public static final class Adapter extends ProtoAdapter<SeatBid> {
    public Adapter() {
      super(FieldEncoding.LENGTH_DELIMITED, SeatBid.class);
    }

    @Override public int encodedSize(SeatBid value) {
      // Sums one tagged entry per Bid, as sized by Bid.ADAPTER, plus the raw length of retained
      // unknown fields. An empty list adds nothing.
      return Bid.ADAPTER.asRepeated().encodedSizeWithTag(1, value.bid)
          + value.unknownFields().size();
    }

    @Override public void encode(ProtoWriter writer, SeatBid value) throws IOException {
      Bid.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.bid);
      writer.writeBytes(value.unknownFields());
    }

    @Override public SeatBid redact(SeatBid value) {
      Builder builder = value.newBuilder();
      // Replaces each Bid in the Builder's copy with the form produced by Bid.ADAPTER.redact. The
      // message's own list is untouched because newBuilder copied it.
      Internal.redactElements(builder.bid, Bid.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }

    @Override public SeatBid decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: {
            // Appends one Bid per tag-1 occurrence, keeping wire order.
            builder.bid.add(Bid.ADAPTER.decode(reader));
            break;
          }
          default: {
            // Any other tag is read by its own wire encoding and kept as an unknown field for
            // encode to write back.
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
