// Stand-in for the missing 2D sprite vertex shader: scaled, turned, moved, then projected.
uniform mat4 projection2D;
uniform mat4 translation2D;
uniform mat4 rotation2D;
uniform mat4 scale2D;
attribute vec4 position;
attribute vec2 texture0;
varying vec2 uv;

void main() {
    uv = texture0;
    gl_Position = position * scale2D * rotation2D * translation2D * projection2D;
}
