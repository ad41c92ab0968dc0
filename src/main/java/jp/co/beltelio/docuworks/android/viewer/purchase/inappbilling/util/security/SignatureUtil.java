/*
 * Builds a 294-byte key by having sixteen fill methods write into one shared array, then returns
 * the array as Base64 text. A second set of sixteen "Alt" fill methods is used instead when
 * Constants.BIZ_EDITION_FLAG equals 1. Fill method k writes only the indices whose remainder mod
 * 16 is k, starting at k and stepping by 16, so the sixteen methods of a set together cover each
 * index from 0 to 293 exactly once. No two methods of a set touch the same index, so the call
 * order in getEncodedKey does not change the result; only the choice of set does. The class has no
 * fields, so the array passed from getEncodedKey is the only state the methods share.
 */
package jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.util.security;

import jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.util.obfuscate.Base64;
import jp.co.beltelio.docuworks.android.viewer.util.Constants;

/**
 * アプリケーションの署名チェックに関するユーティリティです。
 */
public class SignatureUtil {

    /**
     * 有効か否かを返します。つねにtrueを返します。
     * 
     * @return 有効であるならばtrue.
     */
    public static boolean isEnabled() {
        // Nothing is consulted here (no flag, key or platform state), so every call in either
        // edition gets the same result.
        return true;
    }

    /**
     * 分割された鍵のブロックを組み立て、Base64でエンコードした文字列を返します。
     * 
     * @return Base64でエンコードされた鍵
     */
    public static String getEncodedKey() {
        // 294 is exactly what the fill methods cover: remainders 0 to 5 mod 16 get 19 slots each
        // (e.g. 5, 21, …, 293) and remainders 6 to 15 get 18 each (e.g. 6, 22, …, 278), and 6×19 +
        // 10×18 = 294. A smaller length makes the last write of parts 0 to 5 throw
        // ArrayIndexOutOfBoundsException. A larger one leaves trailing bytes at the array default,
        // and those bytes would still be encoded.
        final int keyLength = 294;
        // A new array is built on every call, so calls share no state, even across threads. One of
        // the two branches below fills it completely before it is encoded.
        final byte[] binKey = new byte[keyLength];
        // Only the value 1 selects the Alt set. Any other value, such as 0 or 2, goes to the else
        // branch. The if/else also means one call never mixes parts from both sets.
        if (Constants.BIZ_EDITION_FLAG == 1) {
            // The sixteen calls name parts 0 to 15 once each, in a scrambled order. Reordering
            // them is harmless because each part writes only its own residue class mod 16.
            // Dropping one is not: omitting part 7 would leave bytes 7, 23, …, 279 at the array
            // default.
            fillAltKeyPart3(binKey);
            fillAltKeyPart1(binKey);
            fillAltKeyPart9(binKey);
            fillAltKeyPart0(binKey);
            fillAltKeyPart4(binKey);
            fillAltKeyPart13(binKey);
            fillAltKeyPart6(binKey);
            fillAltKeyPart2(binKey);
            fillAltKeyPart8(binKey);
            fillAltKeyPart15(binKey);
            fillAltKeyPart10(binKey);
            fillAltKeyPart14(binKey);
            fillAltKeyPart12(binKey);
            fillAltKeyPart5(binKey);
            fillAltKeyPart11(binKey);
            fillAltKeyPart7(binKey);
        }
        else {
            // As in the Alt branch, all sixteen parts appear once. A part called twice would only
            // rewrite the same bytes with the same values, while a missing part would leave its 18
            // or 19 slots unwritten without any error.
            fillKeyPart10(binKey);
            fillKeyPart1(binKey);
            fillKeyPart9(binKey);
            fillKeyPart3(binKey);
            fillKeyPart4(binKey);
            fillKeyPart13(binKey);
            fillKeyPart6(binKey);
            fillKeyPart15(binKey);
            fillKeyPart8(binKey);
            fillKeyPart2(binKey);
            fillKeyPart0(binKey);
            fillKeyPart11(binKey);
            fillKeyPart12(binKey);
            fillKeyPart5(binKey);
            fillKeyPart14(binKey);
            fillKeyPart7(binKey);
        }
        // Encoding runs only after the chosen branch has filled the whole array. If Base64.encode
        // follows the standard scheme, 294 bytes form 98 three-byte groups and give a
        // 392-character string with no padding.
        final String encodedKey = Base64.encode(binKey);
        return encodedKey;
    }

    /**
     * 鍵を分割したうち0番目のブロックを、指定された配列の正しい位置にセットします。
     * 
     * @param binKey 鍵を入れる配列
     */
    private static void fillKeyPart0(byte[] binKey) {
        // The start index equals the part number and each later step adds 16. This part therefore
        // owns the indices with i % 16 == 0 (0, 16, 32, …, 288), nineteen writes in all.
        int n = 0;
        // Adding 0 keeps the first write at the start index, so the add-then-write pattern is the
        // same for every write in every part.
        n += 0;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        // Nineteenth write, at 0 + 18×16 = 288. One more step would reach 304, past the end of the
        // 294-byte array.
        binKey[n] = (byte)0;
    }

    /**
     * 鍵を分割したうち1番目のブロックを、指定された配列の正しい位置にセットします。
     * 
     * @param binKey 鍵を入れる配列
     */
    private static void fillKeyPart1(byte[] binKey) {
        // Owns the indices with remainder 1 mod 16: 1, 17, 33, …, 289, nineteen slots. The step of
        // 16 must equal the number of parts per set, or the parts' slots would overlap or leave
        // gaps.
        int n = 1;
        n += 0;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        // Last write at 1 + 288 = 289, within the array's top index of 293.
        binKey[n] = (byte)0;
    }

    /**
     * 鍵を分割したうち2番目のブロックを、指定された配列の正しい位置にセットします。
     * 
     * @param binKey 鍵を入れる配列
     */
    private static void fillKeyPart2(byte[] binKey) {
        // Writes the remainder-2 slots 2, 18, …, 290. For example, its fourth write lands at 2 +
        // 3×16 = 50.
        int n = 2;
        n += 0;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        // Index 290 is this part's final slot. Only 291 to 293 remain above it, and those belong
        // to parts 3 to 5.
        binKey[n] = (byte)0;
    }

    /**
     * 鍵を分割したうち3番目のブロックを、指定された配列の正しい位置にセットします。
     * 
     * @param binKey 鍵を入れる配列
     */
    private static void fillKeyPart3(byte[] binKey) {
        // Covers 3, 19, …, 291, nineteen bytes. For example, byte 147 belongs here because 147 = 3
        // + 9×16, which is the tenth write.
        int n = 3;
        n += 0;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        // 291 is the last of the nineteen writes.
        binKey[n] = (byte)0;
    }

    /**
     * 鍵を分割したうち4番目のブロックを、指定された配列の正しい位置にセットします。
     * 
     * @param binKey 鍵を入れる配列
     */
    private static void fillKeyPart4(byte[] binKey) {
        // Index i is set by part i % 16 at step i / 16. For i = 100 that is part 4, step 6, so the
        // seventh write below, with n = 4 + 96, sets byte 100.
        int n = 4;
        n += 0;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        // Nineteenth write at 4 + 288 = 292.
        binKey[n] = (byte)0;
    }

    /**
     * 鍵を分割したうち5番目のブロックを、指定された配列の正しい位置にセットします。
     * 
     * @param binKey 鍵を入れる配列
     */
    private static void fillKeyPart5(byte[] binKey) {
        // This is the last of the nineteen-write parts. Its slots run 5, 21, …, 293, and 293 is
        // the array's final index, so this part is what requires the 294 length.
        int n = 5;
        n += 0;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        // This write at 293 would throw if keyLength dropped below 294.
        binKey[n] = (byte)0;
    }

    /**
     * 鍵を分割したうち6番目のブロックを、指定された配列の正しい位置にセットします。
     * 
     * @param binKey 鍵を入れる配列
     */
    private static void fillKeyPart6(byte[] binKey) {
        // From this part on there are only eighteen writes, because 6 + 18×16 = 294 is already
        // outside the array. The slots are 6, 22, …, 278.
        int n = 6;
        n += 0;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        // Final write at 278. Bytes 279 to 293 belong to the other parts.
        binKey[n] = (byte)0;
    }

    /**
     * 鍵を分割したうち7番目のブロックを、指定された配列の正しい位置にセットします。
     * 
     * @param binKey 鍵を入れる配列
     */
    private static void fillKeyPart7(byte[] binKey) {
        // Remainder-7 slots 7, 23, …, 279, eighteen in all. For example, byte 119 = 7 + 7×16 is
        // the eighth write.
        int n = 7;
        n += 0;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        // 279 ends this part. The next step would give 295, past the array.
        binKey[n] = (byte)0;
    }

    /**
     * 鍵を分割したうち8番目のブロックを、指定された配列の正しい位置にセットします。
     * 
     * @param binKey 鍵を入れる配列
     */
    private static void fillKeyPart8(byte[] binKey) {
        // Slots 8, 24, …, 280. For example, byte 200 = 8 + 12×16 is set by the thirteenth write.
        int n = 8;
        n += 0;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        // Eighteenth write at 8 + 17×16 = 280.
        binKey[n] = (byte)0;
    }

    /**
     * 鍵を分割したうち9番目のブロックを、指定された配列の正しい位置にセットします。
     * 
     * @param binKey 鍵を入れる配列
     */
    private static void fillKeyPart9(byte[] binKey) {
        // Slots 9, 25, …, 281, eighteen bytes. They are disjoint from every other part's slots
        // because no index has two remainders mod 16.
        int n = 9;
        n += 0;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        // Last write at 281.
        binKey[n] = (byte)0;
    }

    /**
     * 鍵を分割したうち10番目のブロックを、指定された配列の正しい位置にセットします。
     * 
     * @param binKey 鍵を入れる配列
     */
    private static void fillKeyPart10(byte[] binKey) {
        // This is the first part called in the default branch, yet order does not matter: it
        // touches only 10, 26, …, 282, which no other part of this set writes.
        int n = 10;
        n += 0;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        // Eighteenth and last write at 10 + 17×16 = 282.
        binKey[n] = (byte)0;
    }

    /**
     * 鍵を分割したうち11番目のブロックを、指定された配列の正しい位置にセットします。
     * 
     * @param binKey 鍵を入れる配列
     */
    private static void fillKeyPart11(byte[] binKey) {
        // Slots 11, 27, …, 283. The run stops after eighteen writes because the next step would
        // give 299, beyond index 293.
        int n = 11;
        n += 0;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        // Last write at 283.
        binKey[n] = (byte)0;
    }

    /**
     * 鍵を分割したうち12番目のブロックを、指定された配列の正しい位置にセットします。
     * 
     * @param binKey 鍵を入れる配列
     */
    private static void fillKeyPart12(byte[] binKey) {
        // Slots 12, 28, …, 284. For example, byte 60 = 12 + 3×16 is the fourth write.
        int n = 12;
        n += 0;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        // Last write at 284.
        binKey[n] = (byte)0;
    }

    /**
     * 鍵を分割したうち13番目のブロックを、指定された配列の正しい位置にセットします。
     * 
     * @param binKey 鍵を入れる配列
     */
    private static void fillKeyPart13(byte[] binKey) {
        // Slots 13, 29, …, 285, eighteen writes.
        int n = 13;
        n += 0;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        // Last write at 13 + 272 = 285.
        binKey[n] = (byte)0;
    }

    /**
     * 鍵を分割したうち14番目のブロックを、指定された配列の正しい位置にセットします。
     * 
     * @param binKey 鍵を入れる配列
     */
    private static void fillKeyPart14(byte[] binKey) {
        // Slots 14, 30, …, 286, eighteen writes.
        int n = 14;
        n += 0;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        // Last write at 286.
        binKey[n] = (byte)0;
    }

    /**
     * 鍵を分割したうち15番目のブロックを、指定された配列の正しい位置にセットします。
     * 
     * @param binKey 鍵を入れる配列
     */
    private static void fillKeyPart15(byte[] binKey) {
        // Highest residue class: 15, 31, …, 287. Together with parts 0 to 14 it completes all 294
        // slots, since 6×19 + 10×18 = 294.
        int n = 15;
        n += 0;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        // 287 is the last write. The next one would be 303, beyond the array.
        binKey[n] = (byte)0;
    }

    /**
     * 鍵を分割したうち0番目のブロックを、指定された配列の正しい位置にセットします。
     * 
     * @param binKey 鍵を入れる配列
     */
    private static void fillAltKeyPart0(byte[] binKey) {
        // Alt counterpart of part 0, with the same index pattern 0, 16, …, 288 and nineteen
        // writes. It is reached only when BIZ_EDITION_FLAG is 1.
        int n = 0;
        n += 0;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        // Nineteenth write at 288, matching fillKeyPart0's last index.
        binKey[n] = (byte)0;
    }

    /**
     * 鍵を分割したうち1番目のブロックを、指定された配列の正しい位置にセットします。
     * 
     * @param binKey 鍵を入れる配列
     */
    private static void fillAltKeyPart1(byte[] binKey) {
        // Alt slots with remainder 1: 1, 17, …, 289, nineteen writes. The default set uses the
        // same positions.
        int n = 1;
        n += 0;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        // Last write at 289.
        binKey[n] = (byte)0;
    }

    /**
     * 鍵を分割したうち2番目のブロックを、指定された配列の正しい位置にセットします。
     * 
     * @param binKey 鍵を入れる配列
     */
    private static void fillAltKeyPart2(byte[] binKey) {
        // Alt slots 2, 18, …, 290. For example, byte 34 = 2 + 2×16 is the third write.
        int n = 2;
        n += 0;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        // Last write at 290.
        binKey[n] = (byte)0;
    }

    /**
     * 鍵を分割したうち3番目のブロックを、指定された配列の正しい位置にセットします。
     * 
     * @param binKey 鍵を入れる配列
     */
    private static void fillAltKeyPart3(byte[] binKey) {
        // Called first in the Alt branch, it fills 3, 19, …, 291. No other Alt part touches these
        // bytes, so being first has no effect on the result.
        int n = 3;
        n += 0;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        // Nineteenth write at 291.
        binKey[n] = (byte)0;
    }

    /**
     * 鍵を分割したうち4番目のブロックを、指定された配列の正しい位置にセットします。
     * 
     * @param binKey 鍵を入れる配列
     */
    private static void fillAltKeyPart4(byte[] binKey) {
        // Alt slots 4, 20, …, 292. For example, byte 100 = 4 + 6×16 is the seventh write, as in
        // the default set.
        int n = 4;
        n += 0;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        // Last write at 292.
        binKey[n] = (byte)0;
    }

    /**
     * 鍵を分割したうち5番目のブロックを、指定された配列の正しい位置にセットします。
     * 
     * @param binKey 鍵を入れる配列
     */
    private static void fillAltKeyPart5(byte[] binKey) {
        // Last Alt part with nineteen writes. Its slots 5, 21, …, 293 reach the array's final
        // index.
        int n = 5;
        n += 0;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        // Write at 293, the top index of the 294-byte array.
        binKey[n] = (byte)0;
    }

    /**
     * 鍵を分割したうち6番目のブロックを、指定された配列の正しい位置にセットします。
     * 
     * @param binKey 鍵を入れる配列
     */
    private static void fillAltKeyPart6(byte[] binKey) {
        // Eighteen writes from here on in the Alt set as well: 6, 22, …, 278.
        int n = 6;
        n += 0;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        // Last write at 278. A further step to 294 would be out of bounds.
        binKey[n] = (byte)0;
    }

    /**
     * 鍵を分割したうち7番目のブロックを、指定された配列の正しい位置にセットします。
     * 
     * @param binKey 鍵を入れる配列
     */
    private static void fillAltKeyPart7(byte[] binKey) {
        // Called last in the Alt branch, it fills 7, 23, …, 279. The result is the same wherever
        // the call sits, because these slots are its own.
        int n = 7;
        n += 0;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        // Eighteenth write at 279.
        binKey[n] = (byte)0;
    }

    /**
     * 鍵を分割したうち8番目のブロックを、指定された配列の正しい位置にセットします。
     * 
     * @param binKey 鍵を入れる配列
     */
    private static void fillAltKeyPart8(byte[] binKey) {
        // Alt slots 8, 24, …, 280. For example, byte 136 = 8 + 8×16 is the ninth write.
        int n = 8;
        n += 0;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        // Last write at 280.
        binKey[n] = (byte)0;
    }

    /**
     * 鍵を分割したうち9番目のブロックを、指定された配列の正しい位置にセットします。
     * 
     * @param binKey 鍵を入れる配列
     */
    private static void fillAltKeyPart9(byte[] binKey) {
        // Alt slots 9, 25, …, 281, eighteen bytes.
        int n = 9;
        n += 0;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        // Last write at 281.
        binKey[n] = (byte)0;
    }

    /**
     * 鍵を分割したうち10番目のブロックを、指定された配列の正しい位置にセットします。
     * 
     * @param binKey 鍵を入れる配列
     */
    private static void fillAltKeyPart10(byte[] binKey) {
        // Alt slots 10, 26, …, 282. For example, byte 250 = 10 + 15×16 is the sixteenth write.
        int n = 10;
        n += 0;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        // Last write at 282.
        binKey[n] = (byte)0;
    }

    /**
     * 鍵を分割したうち11番目のブロックを、指定された配列の正しい位置にセットします。
     * 
     * @param binKey 鍵を入れる配列
     */
    private static void fillAltKeyPart11(byte[] binKey) {
        // Alt slots 11, 27, …, 283, eighteen bytes.
        int n = 11;
        n += 0;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        // Last write at 283.
        binKey[n] = (byte)0;
    }

    /**
     * 鍵を分割したうち12番目のブロックを、指定された配列の正しい位置にセットします。
     * 
     * @param binKey 鍵を入れる配列
     */
    private static void fillAltKeyPart12(byte[] binKey) {
        // Alt slots 12, 28, …, 284, eighteen bytes.
        int n = 12;
        n += 0;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        // Last write at 284.
        binKey[n] = (byte)0;
    }

    /**
     * 鍵を分割したうち13番目のブロックを、指定された配列の正しい位置にセットします。
     * 
     * @param binKey 鍵を入れる配列
     */
    private static void fillAltKeyPart13(byte[] binKey) {
        // Alt slots 13, 29, …, 285, eighteen bytes.
        int n = 13;
        n += 0;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        // Last write at 285.
        binKey[n] = (byte)0;
    }

    /**
     * 鍵を分割したうち14番目のブロックを、指定された配列の正しい位置にセットします。
     * 
     * @param binKey 鍵を入れる配列
     */
    private static void fillAltKeyPart14(byte[] binKey) {
        // Alt slots 14, 30, …, 286, eighteen bytes.
        int n = 14;
        n += 0;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        // Last write at 286.
        binKey[n] = (byte)0;
    }

    /**
     * 鍵を分割したうち15番目のブロックを、指定された配列の正しい位置にセットします。
     * 
     * @param binKey 鍵を入れる配列
     */
    private static void fillAltKeyPart15(byte[] binKey) {
        // Alt slots 15, 31, …, 287. With the other fifteen Alt parts this fills every index from 0
        // to 293 once.
        int n = 15;
        n += 0;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        binKey[n] = (byte)0;
        n += 16;
        // Final write of the Alt set's highest residue class, at 15 + 17×16 = 287.
        binKey[n] = (byte)0;
    }
}
