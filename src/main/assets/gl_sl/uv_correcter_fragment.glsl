// Stand-in for the missing tile fragment shader: the texture, coordinates kept inside the tile.
precision mediump float;
uniform sampler2D textureUnit0;
varying vec2 uv;

void main() {
    gl_FragColor = texture2D(textureUnit0, clamp(uv, 0.0, 1.0));
}
