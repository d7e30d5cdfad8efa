package edu.brilevan;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import javax.media.opengl.GL3;

/**
 * The GLProgram creates an OpenGL program from vertex and fragment shaders.
 * 
 * 
 */
public class GLProgram
{
  /**
   * Handle returned by glCreateProgram. It is only meaningful in the GL context that created it.
   */
  public int program;

  /**
   * The complete constructor for a shader program.
   * 
   * @param gl
   *          The opengl context.
   * @param vShader
   *          The vertex shader.
   * @param fShader
   *          The fragment shader.
   */
  public GLProgram(GL3 gl, String vShader, String fShader)
  {
    this.program = gl.glCreateProgram();

    // glShaderSource takes an array of sources, so each shader is wrapped in a one-element array.
    // The null lengths make GL read each string whole.
    String[] vertexSrc = new String[1];
    vertexSrc[0] = vShader;

    String[] fragSrc = new String[1];
    fragSrc[0] = fShader;

    // Create vertex shader
    int v = gl.glCreateShader(GL3.GL_VERTEX_SHADER);
    gl.glShaderSource(v, 1, vertexSrc, (IntBuffer) null);
    gl.glCompileShader(v);

    // One buffer is reused for compile status, log length and the written log length, so each
    // value must be read before the next query.
    IntBuffer result = IntBuffer.allocate(1);
    
    gl.glGetShaderiv(v, GL3.GL_COMPILE_STATUS, result);
    // A failed compile is only printed. The shader is still attached and the program linked below.
    if (result.get(0) == GL3.GL_FALSE)
    {
      gl.glGetShaderiv(v, GL3.GL_INFO_LOG_LENGTH, result);

      // The reported log length counts the terminating null, so the printed text can end with it.
      ByteBuffer buffer = ByteBuffer.allocate(result.get(0));
      gl.glGetShaderInfoLog(v, result.get(0), result, buffer);
      
      String error = new String(buffer.array());
      System.out.println(error);

    }
    else
    {
      System.out.println("Vertex Compiled ");
    }
    // Create fragment shader
    int f = gl.glCreateShader(GL3.GL_FRAGMENT_SHADER);

    gl.glShaderSource(f, 1, fragSrc, (IntBuffer) null);
    gl.glCompileShader(f);

    gl.glGetShaderiv(f, GL3.GL_COMPILE_STATUS, result);
    if (result.get(0) == GL3.GL_FALSE)
    {
      gl.glGetShaderiv(f, GL3.GL_INFO_LOG_LENGTH, result);

      ByteBuffer buffer = ByteBuffer.allocate(result.get(0));
      gl.glGetShaderInfoLog(f, result.get(0), result, buffer);
      
      String error = new String(buffer.array());
      System.out.println(error);
      
    }
    else
    {
      System.out.println("Fragment Compiled ");
    }
    // Attach and link shaders to the program
    gl.glAttachShader(this.program, v);
    gl.glAttachShader(this.program, f);
    gl.glLinkProgram(this.program);
    // Flagged for deletion: GL frees the shaders along with the program.
    gl.glDeleteShader(v);
    gl.glDeleteShader(f);
  }

  
}
