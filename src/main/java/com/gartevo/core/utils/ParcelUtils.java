/*
 * Writes values into an Android Parcel, putting a one-byte null marker ahead of each nullable
 * value, and turns ParcelableAux objects into byte arrays and back. Each nullable writer emits
 * IS_NULL or IS_NOT_NULL and then the value only when it is present; the matching reader consumes
 * that marker and reads the value only when the marker is not IS_NULL. Reads must therefore follow
 * the same order and kinds as the writes. getBlobOrNull marshalls through an obtained Parcel, and
 * getParcelable unmarshalls a blob into an existing object; the primitive helpers write no marker.
 */
package com.gartevo.core.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.List;

public class ParcelUtils {
    
    /** Byte flag to signify that the attached value is null */
    static final byte IS_NULL     = 0;
    
    /** Byte flag to signify that the attached value is not null */
    static final byte IS_NOT_NULL = 1;
    
    /**
     * Implemented by objects that write and restore their own state. readFromParcelAux must read
     * fields in the same order writeToParcelAux wrote them, because getParcelable replays the
     * bytes that getBlobOrNull produced.
     */
    public interface ParcelableAux {
        public void writeToParcelAux(Parcel dest, int flags);
        public void readFromParcelAux(Parcel dest);
    }
    
    /**
     * Returns null for a null object. Otherwise it writes obj with flags 0 into a freshly obtained
     * Parcel and returns the raw bytes. The Parcel is recycled in finally, even when the write
     * throws.
     */
    public static byte[] getBlobOrNull(final ParcelableAux obj) {
        if (obj == null) {
            return null;
        }
        Parcel p = Parcel.obtain();
        try {
            obj.writeToParcelAux(p, 0);
            return p.marshall();
        } finally {
            p.recycle();
        }
    }
    
    /**
     * Fills obj in place from the blob and does nothing if either argument is null. The Parcel is
     * recycled whether or not the read succeeds.
     */
    public static <T extends ParcelableAux> void getParcelable(T obj, byte[] bolb) {
        if (bolb == null || obj == null) {
            return;
        }
        Parcel p = Parcel.obtain();
        try {
            p.unmarshall(bolb, 0, bolb.length);
            p.setDataPosition(0); // rewind before reading
            obj.readFromParcelAux(p);
        } finally {
            p.recycle();
        }
    }
    
    public static int readInt(Parcel source){
        return source.readInt();
    }
    
    public static long readLong(Parcel source){
        return source.readLong();
    }
    
    public static float readFloat(Parcel source){
        return source.readFloat();
    }
    
    /**
     * Only a byte of exactly 1 reads as true. Every other byte reads as false, including the 0
     * that writeBoolean writes for false.
     */
    public static boolean readBoolean(Parcel source) {
        return source.readByte() == 1;
    }
    
    public static String readString(Parcel source){
        return source.readString();
    }
    
    /**
     * Consumes the null marker first; the Boolean itself is one byte as in readBoolean, so this
     * pairs with writeBooleanObject.
     */
    public static Boolean readBooleanObject(Parcel source) {
        return (readIsNull(source)) ? null : readBoolean(source);
    }
    
    public static Long readLongObject(Parcel source){
        return (readIsNull(source)) ? null : source.readLong();
    }
    
    public static Integer readIntegerObject(Parcel source){
        return (readIsNull(source)) ? null : source.readInt();
    }
    
    public static <T extends Parcelable> T readParcelable(Parcel source, ClassLoader loader){
        return (readIsNull(source)) ? null : source.readParcelable(loader);
    }
    
    /**
     * When the marker says null, the list is left as it was rather than cleared; otherwise the
     * elements are read into it. The cast only changes the element type so Parcel.readList accepts
     * the list.
     */
    public static void readList(Parcel source, List<? extends Parcelable> list, ClassLoader loader) {
        if(!readIsNull(source)){
            @SuppressWarnings("unchecked")
            List<Parcelable> listP = (List<Parcelable>) list;
            source.readList(listP, loader);
        }
    }
    
    public static <T> void readTypedList(Parcel source, List<T> list, Parcelable.Creator<T> creator) {
        if(!readIsNull(source)){
            source.readTypedList(list, creator);
        }
    }
    
    public static SparseArray<?> readSparseArray(Parcel source, ClassLoader loader){
        return (readIsNull(source)) ? null : source.readSparseArray(loader);
    }
    
    
    /**
     * Only the raw value is written, with no null marker and nothing from paramIndex, so this
     * pairs with readInt.
     */
    public static void writeInt(Parcel dest, int paramIndex, int value){
        dest.writeInt(value);
    }
    
    public static void writeLong(Parcel dest, int paramIndex, long value){
        dest.writeLong(value);
    }
    
    public static void writeFloat(Parcel dest, int paramIndex, float value){
        dest.writeFloat(value);
    }
    
    public static void writeBoolean(Parcel dest, int paramIndex, boolean value) {
        dest.writeByte((byte) (value ? 1 : 0));
    }
    
    public static void writeString(Parcel dest, int paramIndex, String value){
        dest.writeString(value);
    }
    
    /**
     * paramIndex is passed to Parcel.writeParcelable as its write flags. A null value writes a
     * single IS_NULL byte and nothing else.
     */
    public static void writeParcelable(Parcel dest, int paramIndex, Parcelable value){
        writeIsNull(dest, paramIndex, value);
        if(value != null) {
            dest.writeParcelable(value, paramIndex);
        }
    }
    
    public static void writeIntegerObject(Parcel dest, int paramIndex, Integer value){
        writeIsNull(dest, paramIndex, value);
        if(value != null) {
            dest.writeInt(value);
        }
    }
    
    public static void writeBooleanObject(Parcel dest, int paramIndex, Boolean value){
        writeIsNull(dest, paramIndex, value);
        if(value != null) {
            writeBoolean(dest, paramIndex, value);
        }
    }
    
    public static void writeLongObject(Parcel dest, int paramIndex, Long value){
        writeIsNull(dest, paramIndex, value);
        if(value != null) {
            dest.writeLong(value);
        }
    }
    
    /**
     * Pairs with readList, which needs a ClassLoader, while writeTypedList pairs with
     * readTypedList and a Creator.
     */
    public static void writeList(Parcel dest, int paramIndex, List<? extends Parcelable> list){
        writeIsNull(dest, paramIndex, list);
        if(list != null) {
            dest.writeList(list);
        }
    }
    
    public static <T extends Parcelable> void writeTypedList(Parcel dest, int paramIndex, List<T> list){
        writeIsNull(dest, paramIndex, list);
        if(list != null) {
            dest.writeTypedList(list);
        }
    }
    
    
    public static void writeSparseArray(Parcel dest, int paramIndex, SparseArray<Object> array){
        writeIsNull(dest, paramIndex, array);
        if(array != null) {
            dest.writeSparseArray(array);
        }
    }
    
    /**
     * Writes exactly one byte ahead of each nullable value, and readIsNull must consume it at the
     * same position.
     */
    private static void writeIsNull(Parcel dest, int paramIndex, Object obj){
        dest.writeByte((byte) (obj == null ? IS_NULL : IS_NOT_NULL));
    }
    
    /**
     * Any byte other than IS_NULL counts as present.
     */
    private static boolean readIsNull(Parcel source){
        return source.readByte() == IS_NULL;
    }
}
