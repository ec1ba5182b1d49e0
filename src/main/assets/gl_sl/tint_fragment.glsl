// Stand-in for the missing arrow fragment shader: the texture times the tint colour.
precision mediump float;
uniform sampler2D textureUnit0;
uniform vec3 tint;
varying vec2 uv;

void main() {
    gl_FragColor = texture2D(textureUnit0, uv) * vec4(tint, 1.0);
}
