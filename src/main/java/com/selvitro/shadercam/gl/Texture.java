/*
 * Holds a texture's unit (texId) and slot index (texNum), and prints them with the fixed uniform
 * name oTexture.
 */
package com.selvitro.shadercam.gl;

public final class Texture {
  public int texId;
  public int texNum;
  @Override public final String toString(){
    return"[Texture] num: "+this.texNum+" id: "+this.texId+", uniformName: "+"oTexture";
  }
}
