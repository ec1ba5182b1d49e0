// Stand-in for the missing 2D sprite fragment shader: the texture as it is.
precision mediump float;
uniform sampler2D textureUnit0;
varying vec2 uv;

void main() {
    gl_FragColor = texture2D(textureUnit0, uv);
}
