// Stand-in for the missing arrow vertex shader: passes the texture coordinates on.
uniform mat4 modelViewProjectionMatrix;
attribute vec4 position;
attribute vec2 texture0;
varying vec2 uv;

void main() {
    uv = texture0;
    gl_Position = modelViewProjectionMatrix * position;
}
