package com.rsa.securidlib.security;

/**
 * <p>Class functionality:</p>
 * <p> name: BitVector. Represents a fixed-length bit vector.</p>
 */
public class BitVector {

  // The size of the vector
  private int size;
  // The vector of bits, encapsulated so that no one knows even the type
  private boolean[] bits;

  /**
   * Initializes the bit array.
   */
  public BitVector() {
    // The default length is 128 bits, all false.
    size = 128;
    bits = new boolean[size];
    clear();
  }

  /**
   * Initializes the bit array.
   * @param len Specifies the number of elements of the array.
   */
  public BitVector(int len) {
    size = len;
    bits = new boolean[size];
    clear();
  }

  /**
   * Returns the BitVector object constructed by any byte array.
   * @param  barray The source byte array you want to parse.
   * @param  size Specifies the number of elements of the array.
   */
  public static BitVector fromBytes(byte[] barray, int size) {
      // Bit i comes from byte i/8, most significant bit first. barray needs at least ceil(size/8)
      // bytes, and at least one byte even for size 0. Bytes 0xC0 0x80 with size 10 set bits 0, 1
      // and 8.
      BitVector vector = new BitVector(size);
      int data = barray[0];
      int mask = 128;
      int pos = 0;
      // This turns the signed byte into 0..255 so the mask comparisons work.
      if (data < 0) {
          data += 256;
      }
      for (int i = 0; i < size; i++) {
          if (data >= mask) {
              vector.set(i);
              data -= mask;
          }
          mask /= 2;
          // The i + 1 < size check stops a read past the last byte that is needed.
          if (mask == 0 && i + 1 < size) {
              pos++;
              data = barray[pos];
              if (data < 0) {
                  data += 256;
              }
              mask = 128;
          }
      }
      return vector;
  }

  /**
   * Clear all bits in the bit array.
   */
  public void clear() {
      int i = 0;
      while (i < size) {
          // initalize each entry to zero
          bits[i] = false;
          i++;
      }
  }

  /**
   * Sets the element with the specified index in the bit array.
   * @param id index of the bit array element.
   */
  public void set(int id) {
      // set the indexed entry to the value
      bits[id] = true;
  }

  /**
   * Packs a range of bits of this array into bytes, most significant bit first.
   * @param  idx Specifies where to start reading bits.
   * @param  nbits specifies the number of bits to read.
   * @return Returns the byte array containing the specified bits.
   */
  public byte[] toBytes(int idx, int nbits) {
      int dataPosition = 0;
      int numBytes = 0;
      byte[] barray;
      numBytes = nbits / 8;
      if (nbits % 8 > 0) {
          numBytes++;
      }
      barray = new byte[numBytes];
      int bitMask = 128;
      // This stops at the end of the vector, and bits not read stay zero. Reading 1,0,1 with nbits
      // 3 gives one byte 0xA0.
      while ((nbits > 0) & (idx < this.size)) {
          if (bitMask == 0) {
              dataPosition++;
              bitMask = 128;
          }
          if (bits[idx++] == true) {
              // Each mask is added once to a zero byte, so the sum equals an OR. 128 wraps to 0x80
              // on the narrowing assignment.
              barray[dataPosition] += bitMask;
          }
          bitMask = bitMask / 2;
          nbits--;
      }
      return barray;
  }

  /**
   * Return the specified bit from this bit array.
   * @param  id index of the specified bit.
   * @return returns if the specified position is true in the bit array.
   */
  public boolean get(int id) {
    return bits[id];
  }

  /**
   * Return the string representation for the bits in this array.
   */
  @Override
  public String toString() {

    int id;
    String buf = new String("");

    buf += size + ": ";
    for (id = 0; id < size; id++) {
      // A space precedes each group of four, so 8 bits 10101100 print as "8:  1010 1100".
      if (id % 4 == 0) {
        buf += " ";
      }

      if (get(id)) {
        buf += "1";
      } else {
        buf += "0";
      }
    }
    return buf;
  }
};
