// Stand-in for the missing sphere fragment shader: the texture repeated repeatX by repeatY times.
precision mediump float;
uniform sampler2D textureUnit0;
uniform float repeatX;
uniform float repeatY;
varying vec2 uv;

void main() {
    gl_FragColor = texture2D(textureUnit0, uv * vec2(repeatX, repeatY));
}
