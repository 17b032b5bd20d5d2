/*
 * Decodes base64 text from another stream one group at a time: read serves bytes from a small
 * buffer and calls decodeNextChunk to refill it from the next four characters. CR and LF are
 * skipped; any other character outside the alphabet, or a group cut short, raises IOException. A
 * padded group must be the last input in the stream. close passes through to the source.
 */
package com.ixtatec.assistant;

import java.io.IOException;
import java.io.InputStream;

/** An InputStream that base64 decodes its input as it reads. */
public class Base64DecodingInputStream extends InputStream {
  private InputStream source;
  /**
   * Holds up to three decoded bytes as ints in 0..255; an empty array means the input has ended.
   */
  private int[] decodedBuffer;
  private int bufferPos = 0;
  private boolean eof = false;

  /** Create a stream that base64 decodes it read data. */
  public Base64DecodingInputStream(InputStream source) {
    this.source = source;
  }

  /** Read a byte of decoded data. */
  @Override
  public int read() throws IOException {
    // The buffer is refilled only when it is null or fully read.
    if (this.decodedBuffer == null || this.bufferPos == this.decodedBuffer.length) {
      if (this.eof) {
        return -1;
      }

      decodeNextChunk();
      if (this.decodedBuffer.length == 0) {
        this.decodedBuffer = null;
        return -1;
      }

      this.bufferPos = 0;
    }

    // Values are 0..255 and never negative, so a data byte can never be mistaken for the -1 end of
    // stream.
    return this.decodedBuffer[this.bufferPos++];
  }

  /** Close the underlying stream. */
  @Override
  public void close() throws IOException {
    this.source.close();
  }

  private void decodeNextChunk() throws IOException {
    char[] encodedChunk = new char[4];

    int encodedIndex = 0;
    do {
      int nextChar = this.source.read();
      if (nextChar == -1) {
        // End of input between groups is a clean end of stream; end of input inside a group, as in
        // three characters followed by end of input, throws.
        if (encodedIndex != 0) {
          throw new IOException("Bad base64 stream");
        } else {
          this.decodedBuffer = new int[0];
          this.eof = true;
          return;
        }
      }

      char ch = (char) nextChar;
      if ((Base64Constants.ALPHABET.indexOf(ch) != -1) || (ch == Base64Constants.PAD)) {
        encodedChunk[encodedIndex++] = ch;
      } else if ((ch != '\r') && (ch != '\n')) {
        throw new IOException("Bad base64 stream");
      }
    } while (encodedIndex < encodedChunk.length);

    // Once '=' appears, every later character in the group must also be '=', so a group like
    // "QU=J" is rejected.
    boolean trailingEquals = false;
    for (int i = 0; i < encodedChunk.length; i++) {
      if (encodedChunk[i] == Base64Constants.PAD) {
        if (!trailingEquals) trailingEquals = true;
      } else if (trailingEquals) {
        throw new IOException("Bad base64 stream");
      }
    }

    int decodedLen = 3;
    // A pad in the last position marks the final group, so the next source read must be end of
    // input; then "==" decodes to one byte and a single "=" to two.
    if (encodedChunk[3] == Base64Constants.PAD) {
      if (this.source.read() != -1) {
        throw new IOException("Bad base64 stream");
      }
      this.eof = true;

      decodedLen = encodedChunk[2] != Base64Constants.PAD ? 2 : 1;
    }

    // Packs the four 6-bit indices into 24 bits with the first character highest, and padded
    // positions add zero. For example, indices 19, 22, 5, 46 give 19<<18 | 22<<12 | 5<<6 | 46 =
    // 5071214.
    int base64Idx = 0;
    for (int i = 0; i < encodedChunk.length; i++) {
      if (encodedChunk[i] != Base64Constants.PAD) {
        base64Idx |= Base64Constants.ALPHABET.indexOf(encodedChunk[i]) << (3 - i) * 6;
      }

    }

    this.decodedBuffer = new int[decodedLen];
    // Takes bytes from the top with shifts of 16, 8 and 0, keeping only decodedLen of them;
    // 5071214 gives 77, 97, 110.
    for (int i = 0; i < decodedLen; i++)
      this.decodedBuffer[i] = (base64Idx >>> (2 - i) * 8 & 0xFF);
  }
}
