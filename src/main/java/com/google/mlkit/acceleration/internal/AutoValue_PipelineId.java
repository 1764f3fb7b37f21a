/*
 * Immutable value holder for a pipeline's namespace, name, client library name and client library
 * version, with value-based equality, hashing and a readable toString.
 */
package com.google.mlkit.acceleration.internal;

final class AutoValue_PipelineId extends PipelineId {

  private final String namespace;
  private final String name;
  private final String clientLibraryName;
  private final String clientLibraryVersion;

  public AutoValue_PipelineId(
      String namespace,
      String name,
      String clientLibraryName,
      String clientLibraryVersion,
      zze versionCode) {
    this.namespace = namespace;
    this.name = name;
    this.clientLibraryName = clientLibraryName;
    this.clientLibraryVersion = clientLibraryVersion;
  }

  @Override
  public String getNamespace() {
    return namespace;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getClientLibraryName() {
    return clientLibraryName;
  }

  @Override
  public String getClientLibraryVersion() {
    return clientLibraryVersion;
  }

  @Override
  public final String toString() {
    // The output has the form PipelineId{namespace=a, name=b, clientLibraryName=c,
    // clientLibraryVersion=d}.
    return "PipelineId{"
        + "namespace="
        + namespace
        + ", "
        + "name="
        + name
        + ", "
        + "clientLibraryName="
        + clientLibraryName
        + ", "
        + "clientLibraryVersion="
        + clientLibraryVersion
        + "}";
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The comparison goes through the PipelineId getters, so any PipelineId implementation holding
    // the same four values is equal, not only this class.
    if (o instanceof PipelineId) {
      PipelineId that = (PipelineId) o;
      return (this.namespace.equals(that.getNamespace()))
          && (this.name.equals(that.getName()))
          && (this.clientLibraryName.equals(that.getClientLibraryName()))
          && (this.clientLibraryVersion.equals(that.getClientLibraryVersion()));
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Fields are folded in the same order equals checks them, and the running value is multiplied
    // by 1000003 before each XOR, with int overflow wrapping. For example, starting at 1 the first
    // step gives 1000003, which is then XORed with namespace.hashCode().
    int h = 1;
    h *= 1000003;
    h ^= namespace.hashCode();
    h *= 1000003;
    h ^= name.hashCode();
    h *= 1000003;
    h ^= clientLibraryName.hashCode();
    h *= 1000003;
    h ^= clientLibraryVersion.hashCode();
    return h;
  }
}
