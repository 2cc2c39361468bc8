/*
 * Draws each vertex at uTransMatrix times aPosition and fills it black, with alpha taken from
 * uAlphaScale. The caller must set both uniforms before drawing.
 */
package ixrerex.core;

public final class AlphaFadeShader extends ShaderProgram {
    public AlphaFadeShader() {
        super("\n\t\tuniform mat4 uTransMatrix;\n\t\tattribute vec4 aPosition;\n\t\tvoid main() {\n\t\t    gl_Position = uTransMatrix * aPosition;\n\t\t}\n\t", "\n\t\tprecision mediump float;\n\t\tuniform float uAlphaScale;\n\t\tvoid main() {\n\t\t    gl_FragColor = vec4(0.0, 0.0, 0.0, uAlphaScale);\n\t\t}\n\t");
    }
}
