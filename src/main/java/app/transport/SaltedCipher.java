package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;

// AES counter-mode cipher whose IV is derived from a salt.
public class SaltedCipher {
    // Key for AES.
    private byte[] key;

    // First 14 bytes of IV
    private byte[] salt;

    // IV used for all packets.
    private byte[] iv;

    // Constructs a cipher.
    // key: The 16-byte key.
    // salt: The 14-byte salt.
    public SaltedCipher(byte[] key, byte[] salt)
        throws Exception
    {
        // The key must be exactly 16 bytes and the salt exactly 14, otherwise construction throws.
        if (ByteArrays.length(key) != 16) {
            throw new Exception("Invalid key length.");
        }
        if (ByteArrays.length(salt) != 14) {
            throw new Exception("Invalid salt length.");
        }
        this.key = key;
        this.salt = salt;
        this.iv = new byte[16];
        for (int i = 0; i < ByteArrays.length(this.iv); i++) {
            this.iv[i] = (byte) 0;
        }
        // The base IV holds the salt in bytes 0 through 13, and bytes 14 and 15 stay zero.
        for (int i = 0; i < ByteArrays.length(this.salt); i++) {
            this.iv[i] = this.salt[i];
        }
    }

    // Encrypts a buffer.
    // data: The data to encrypt.
    // ssrc: The session ID.
    // index: The packet index.
    // Return value: The encrypted data.
    public byte[] encrypt(byte[] data, long ssrc, long index) {
        // Counter mode XORs the data with a keystream, so encryption and decryption are the same
        // operation.
        return decrypt(data, ssrc, index);
    }

    // Decrypts a buffer.
    // data: The data to decrypt.
    // ssrc: The session ID.
    // index: The packet index.
    // Return value: The decrypted data.
    public byte[] decrypt(byte[] data, long ssrc, long index) {
        byte[] keystream;
        {
            // SRTP IV = (k_s * 2^16) xor (SSRC * 2^64) xor (i * 2^16)
            byte[] iv = new byte[16];
            // Works on a copy, so the base IV stays unchanged from one packet to the next.
            for (int i = 0; i < ByteArrays.length(iv); i++) {
                iv[i] = this.iv[i];
            }
            {
                byte[] localSsrc = ByteArrays2.fromUInt32(ssrc);
                for (int i = 0; i < ByteArrays.length(localSsrc); i++) {
                    // The SSRC bytes are XORed in starting at byte 4.
                    iv[i + 4] ^= localSsrc[i];
                }
            }
            {
                byte[] packetIndex = ByteArrays2.dropLeading(
                    ByteArrays2.fromInt64(index),
                    2
                    );
                for (int i = 0; i < ByteArrays.length(packetIndex); i++) {
                    // The trimmed packet index is XORed in starting at byte 8.
                    iv[i + 8] ^= packetIndex[i];
                }
            }
        // Rounds up to whole 16-byte blocks: 20 bytes asks for 32, 32 asks for 32, and 0 asks for
        // 0.
        int value = ByteArrays.length(data) / 16 * 16;
            if (value < ByteArrays.length(data)) {
                value += 16;
            }
            keystream = CryptoUtils.aesCounterKeystream(key, value, iv);
            if (ByteArrays.length(keystream) != 0) {
                // Cut to the data length before the XOR, so the result is exactly as long as data.
                keystream = ByteArrays2.subArray(
                    keystream,
                    0,
                    ByteArrays.length(data)
                    );
                for (int i = 0; i < ByteArrays.length(keystream); i++) {
                    keystream[i] ^= data[i];
                }
            }
        }
        return keystream;
    }

    // Generates a keystream.
    // label: The value to store at byte 7 of the block XORed into the IV.
    // length: The number of bytes to generate.
    // Return value: The generated keystream.
    public byte[] keystream(byte label, int length) {
        byte[] keystream;
        byte[] constant = new byte[16];
        for (int i = 0; i < ByteArrays.length(constant); i++) {
            constant[i] = (byte) 0;
        }
        // Index 16 - 9 = 7 holds the label, and every other byte is zero, so only IV byte 7
        // changes.
        constant[constant.length - 9] = label;
        {
            byte[] iv = new byte[16];
            for (int i = 0; i < ByteArrays.length(iv); i++) {
                iv[i] = (byte) (this.iv[i] ^ constant[i]);
            }
    // Same rounding as in decrypt. For example, a length of 30 asks for 32 bytes, and the result
    // is then cut to 30.
    int value = length / 16 * 16;
            if (value < length) {
                value += 16;
            }
            keystream = CryptoUtils.aesCounterKeystream(key, value, iv);
            if (ByteArrays.length(keystream) != 0) {
                keystream = ByteArrays2.subArray(keystream, 0, length);
            }
        }
        return keystream;
    }

}
