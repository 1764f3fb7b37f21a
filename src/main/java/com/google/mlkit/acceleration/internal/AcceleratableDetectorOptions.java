package com.google.mlkit.acceleration.internal;

import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.gms.internal.mlkit_acceleration.Splitter;

import com.google.android.gms.internal.mlkit_acceleration.zzw;
import com.google.android.gms.internal.mlkit_acceleration.zzx;
import com.google.android.gms.internal.mlkit_vision_face.zzdc;
import com.google.android.gms.internal.mlkit_vision_face.zzdd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Options for Acceleration detectors.
 */
public interface AcceleratableDetectorOptions<OptionsT> {

  /**
   * Returns the preferred hardware configurations in decreasing priority.
   */
  int[] getPreferredHardwareConfigs();

  /**
   * Returns the name of the run configuration.
   */
  String getRunConfigName();

  /**
   * Returns the boolean which indicates if this should be used to run mini-benchmarks.
   */
  boolean isForBenchmark();

  /**
   * Returns detector options whose field values are taken from the serialized String.
   */
  OptionsT decode(@NonNull String encodedString);

  /** Encodes an options object to a String representation. */
  @NonNull
  String encode();

  /** Returns an options object with its runConfigName field assigned. */
  OptionsT cloneWithRunConfigAssigned(@NonNull String runConfigName, boolean isForBenchmark);

  /** A builder used to encode an AcceleratableDetectorOptions object to a String. */
  class KeyValueEncoder {

    /**
     * Entries stay in insertion order, so encode() writes fields in the order they were added; a
     * repeated key is kept twice here and fails in KeyValueDecoder.
     */
    private final List<Pair<String, String>> entries;

    public KeyValueEncoder() {
      entries = new ArrayList<>();
    }

    /** Creates a new instance of KeyValueEncoder. */
    public static KeyValueEncoder newInstance() {
      return new KeyValueEncoder();
    }

    /** Adds a String value with the given key to the encoder. */
    public KeyValueEncoder addString(
        @NonNull String key, @Nullable String value) {
      // A null value adds no entry at all, so on decode the key is absent and the getters return
      // null rather than a value.
      if (value == null) {
        return this;
      }

      entries.add(new Pair<>(key, value));
      return this;
    }

    /** Adds an int array with the given key to the encoder. */
    public KeyValueEncoder addIntArray(
        @NonNull String key, @Nullable int[] value) {
      if (value == null) {
        return this;
      }

      // Every element, the last one too, is followed by " , ". For {1, 2} this gives "1 , 2 , ",
      // and an empty array gives "". The decoder's item splitter drops the empty trailing piece.
      StringBuilder stringBuilder = new StringBuilder();
      for (int i = 0; i < value.length; i++) {
        stringBuilder.append(value[i]);
        stringBuilder.append(" , ");
      }
      return addString(key, stringBuilder.toString());
    }

    /** Adds a boolean value with the given key to the encoder. */
    public KeyValueEncoder addBoolean(
        @NonNull String key, boolean value) {
      // Written as "true" or "false", which are the only strings getBoolean maps back to a value.
      return addString(key, "" + value);
    }

    /** Adds an int value with the given key to the encoder. */
    public KeyValueEncoder addInt(@NonNull String key, int value) {
      return addString(key, "" + value);
    }


    /** Returns the encoded String representation of added fields. */
    public String encode() {
      // Each pair becomes "key == value && ", trailing separator included. Keys a=1 and b=x give
      // "a == 1 && b == x && ". Neither a key nor a value may contain " == " or " && ", or it will
      // not decode to the same pairs.
      StringBuilder stringBuilder = new StringBuilder();
      for (Pair<String, String> entry : entries) {
        stringBuilder.append(entry.first).append(" == ").append(entry.second);
        stringBuilder.append(" && ");
      }
      return stringBuilder.toString();
    }
  }

  /** A decoder used to parse an String encoded by KeyValueEncoder. */
  class KeyValueDecoder {

    private final Map<String, String> entries;

    private KeyValueDecoder(String encodedString) {
      // The " && " splitter is rebuilt with its second argument set to true, so the empty piece
      // after the final " && " is skipped instead of being read as an entry.
      Splitter entrySplitter = Splitter.zzd(" && ");
      zzdc trimmer = (zzdc) entrySplitter.trimmer;
      /* An empty string is not a valid key-value pair. */
      Splitter nonEmptyEntrySplitter =
          new Splitter((zzx) entrySplitter.strategy, true, trimmer);
      Splitter keyValueSplitter = Splitter.zzd(" == ");
      Map<String, String> entries = new LinkedHashMap<>();
      Objects.requireNonNull(encodedString);
      zzw chunks =
          (zzw) ((zzx) nonEmptyEntrySplitter.strategy).zza(nonEmptyEntrySplitter, encodedString);
      // Each chunk must split into exactly two parts, a key and a value. Each zzdd.zzb check gets
      // its message, the chunk or key, and a condition. Its third argument is what must hold: a
      // first part, a key not seen before, a second part, and no third part.
      while (chunks.hasNext()) {
        String chunk = (String) chunks.next();
        zzw keyAndValue = (zzw) ((zzx) keyValueSplitter.strategy).zza(keyValueSplitter, chunk);
        zzdd.zzb("Chunk [%s] is not a valid entry", chunk, keyAndValue.hasNext());
        String key = (String) keyAndValue.next();
        zzdd.zzb("Duplicate key [%s] found.", key, !entries.containsKey(key));
        zzdd.zzb("Chunk [%s] is not a valid entry", chunk, keyAndValue.hasNext());
        entries.put(key, (String) keyAndValue.next());
        zzdd.zzb("Chunk [%s] is not a valid entry", chunk, !keyAndValue.hasNext());
      }
      // The map is read-only from here on and keeps the encoded order, so the getters only look
      // values up.
      this.entries = Collections.unmodifiableMap(entries);
    }

    /** Creates a new instance of KeyValueDecoder from an encoded String. */
    public static KeyValueDecoder newInstance(String encodedString) {
      return new KeyValueDecoder(encodedString);
    }

    /**
     * Parses a string to int. Returns null if the String cannot be parsed into int.
     */
    private static Integer parseIntOrNull(@Nullable String intInString) {
      if (intInString == null) {
        return null;
      }
      Integer parsedInt;
      try {
        parsedInt = Integer.parseInt(intInString);
      } catch (NumberFormatException e) {
        // A value that does not parse is reported as null, the same as an absent key, so callers
        // cannot tell the two apart.
        if (Log.isLoggable("AcceleratableOptions", Log.DEBUG)) {
          "Value cannot be parsed to int: ".concat(intInString);
        }
        return null;
      }
      return parsedInt;
    }

    /**
     * Returns a string value for given key. Returns null if the key doesn't exist.
     */
    @Nullable
    public String getString(@NonNull String key) {
      return entries.get(key);
    }

    /**
     * Returns an int array for a given key. Returns null if the key doesn't exist or the values in
     * the array cannot be parsed into int.
     */
    @Nullable
    public int[] getIntArray(@NonNull String key) {
      String value = getString(key);

      if (value == null) {
        return null;
      }

      // The " , " splitter is rebuilt to drop empty pieces, which takes care of the trailing
      // separator addIntArray writes. An empty string decodes to an empty array, not null.
      Splitter itemSplitter = Splitter.zzd(" , ");
      com.google.android.gms.internal.mlkit_acceleration.zzo trimmer =
          com.google.android.gms.internal.mlkit_acceleration.zzo.zzb;
      zzx splitStrategy = (zzx) itemSplitter.strategy;
      Splitter nonEmptyItemSplitter = new Splitter(splitStrategy, true, trimmer);
      List<Integer> intArrayInList = new ArrayList<>();
      zzw items = (zzw) splitStrategy.zza(nonEmptyItemSplitter, value);
      while (items.hasNext()) {
        Integer parsedInt = parseIntOrNull((String) items.next());
        // A single bad item discards the whole array rather than returning the items that did
        // parse.
        if (parsedInt == null) {
          return null;
        }
        intArrayInList.add(parsedInt);
      }
      Object[] inputs = intArrayInList.toArray();
      int[] outputs = new int[inputs.length];
      for (int i = 0; i < inputs.length; i++) {
        outputs[i] = ((Number) inputs[i]).intValue();
      }
      return outputs;
    }

    /**
     * Returns a boolean value for given key. Returns null if the value cannot be parsed into
     * boolean value.
     */
    @Nullable
    public Boolean getBoolean(@NonNull String key) {
      String boolInString = getString(key);
      if (boolInString == null) {
        return null;
      }
      // The match is exact and case sensitive: "TRUE" or " true" gives null.
      if (Boolean.TRUE.toString().equals(boolInString)) {
        return Boolean.TRUE;
      }
      if (Boolean.FALSE.toString().equals(boolInString)) {
        return Boolean.FALSE;
      }
      return null;
    }

    /**
     * Returns an int value for given key. Returns null if the value cannot be parsed into int value.
     */
    @Nullable
    public Integer getInt(@NonNull String key) {
      String intInString = getString(key);
      return parseIntOrNull(intInString);
    }
  }
}
