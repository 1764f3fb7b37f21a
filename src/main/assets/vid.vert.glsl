attribute vec4 position;
uniform mat4 uPMatrix;
attribute vec4 camTexCoordinate;
varying vec2 v_CamTexCoordinate;
void main()
{
    v_CamTexCoordinate = vec2(1.0 - camTexCoordinate.y, 1.0 - camTexCoordinate.x);
    gl_Position = uPMatrix * position;
}
