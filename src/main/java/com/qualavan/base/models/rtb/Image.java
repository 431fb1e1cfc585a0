/*
 * Carries an image's width, height and URL as a protobuf message, with Adapter converting between
 * instances and wire bytes. The constructor stores its arguments as given, null included, while
 * the Builder starts from 0, 0 and the empty string. Decode goes through a fresh Builder, so a
 * decoded Image reports those defaults, not null, for any tag missing from the input. Unknown tags
 * are kept and written back after the known ones.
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

public final class Image extends AndroidMessage<Image, Image.Builder> {
  public static final ProtoAdapter<Image> ADAPTER = new Adapter();

  public static final Parcelable.Creator<Image> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_W = 0;

  public static final Integer DEFAULT_H = DEFAULT_W;

  public static final String DEFAULT_URL = "";

  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer w;

  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer h;

  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String url;

  /**
   * The parameter names differ from the field names w and h, but the order is width, height, url.
   */
  public Image(Integer width, Integer height, String url) {
    this(width, height, url, ByteString.EMPTY);
  }

  /**
   * Copies fields directly, so null fields stay null in the Builder rather than picking up its
   * non-null defaults.
   */
  @Override public Builder newBuilder() {
    Builder builder = new Builder();
    builder.width = w;
    builder.height = h;
    builder.url = url;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public Image(Integer width, Integer height, String url, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.w = width;
    this.h = height;
    this.url = url;
  }

  @Override public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Image)) return false;
    Image o = (Image) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(w, o.w)
        && Internal.equals(h, o.h)
        && Internal.equals(url, o.url);
  }

  /**
   * Cached in the inherited hashCode field, where 0 means not yet computed; a genuine hash of 0 is
   * recomputed on each call.
   */
  @Override public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (w != null ? w.hashCode() : 0);
      result = result * 37 + (h != null ? h.hashCode() : 0);
      result = result * 37 + (url != null ? url.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * An empty url is non-null and is still printed. A Builder-made Image with nothing set reads
   * "Image{w=0, h=0, url=}".
   */
  @Override public String toString() {
    StringBuilder builder = new StringBuilder();
    if (w != null) builder.append(", w=").append(w);
    if (h != null) builder.append(", h=").append(h);
    if (url != null) builder.append(", url=").append(url);
    return builder.replace(0, 2, "Image{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<Image, Builder> {
    /**
     * These non-null defaults mean build() yields 0, 0 and "" for unset values, and encode then
     * writes those zeros as real tags. Setting a field to null is the only way to leave it off the
     * wire.
     */
    public Integer width = DEFAULT_W;

    public Integer height = DEFAULT_H;

    public String url = DEFAULT_URL;

    public Builder setWidth(Integer width) {
      this.width = width;
      return this;
    }

    public Builder setHeight(Integer height) {
      this.height = height;
      return this;
    }

    public Builder setUrl(String url) {
      this.url = url;
      return this;
    }

    @Override public Image build() {
      return new Image(width, height, url, super.buildUnknownFields());
    }
  }

  public static final class Adapter extends ProtoAdapter<Image> {
    public Adapter() {
      super(FieldEncoding.LENGTH_DELIMITED, Image.class);
    }

    /**
     * Must match encode. Each non-null field counts its tag plus its value, so w=0 still costs two
     * bytes: one tag byte and one varint byte.
     */
    @Override public int encodedSize(Image value) {
      return ProtoAdapter.INT32.encodedSizeWithTag(1, value.w)
          + ProtoAdapter.INT32.encodedSizeWithTag(2, value.h)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.url)
          + value.unknownFields().size();
    }

    @Override public void encode(ProtoWriter writer, Image value) throws IOException {
      ProtoAdapter.INT32.encodeWithTag(writer, 1, value.w);
      ProtoAdapter.INT32.encodeWithTag(writer, 2, value.h);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.url);
      writer.writeBytes(value.unknownFields());
    }

    /**
     * No field is marked for redaction, so only the unknown fields are dropped.
     */
    @Override public Image redact(Image value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }

    @Override public Image decode(ProtoReader reader) throws IOException {
      // A fresh Builder carries the defaults, so input without tag 1 decodes to width 0 rather
      // than null. Empty input gives Image{w=0, h=0, url=}.
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: {
            // A repeated tag overwrites the earlier value.
            builder.setWidth(ProtoAdapter.INT32.decode(reader));
            break;
          }
          case 2: {
            builder.setHeight(ProtoAdapter.INT32.decode(reader));
            break;
          }
          case 3: {
            builder.setUrl(ProtoAdapter.STRING.decode(reader));
            break;
          }
          default: {
            // Tags other than 1 to 3 are read by their own wire encoding and kept as unknown
            // fields, so encode writes them back.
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
