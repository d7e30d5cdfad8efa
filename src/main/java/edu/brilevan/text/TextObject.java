package edu.brilevan.text;

import edu.brilevan.Graphics;
import edu.brilevan.Killable;
import edu.brilevan.math.Vec2;

import java.io.File;

/**
 * A string drawn in one font as a single mesh with one quad per character. The position is the
 * top left of the first line.
 */
public class TextObject implements Killable
{
    private boolean isDead = false;

    /**
     * Set on the render thread once the mesh is built.
     */
    private Graphics.MeshInstance meshInstance;

    public TextObject( String text, FontTypes font, final Vec2 position )
    {
        TextManager.CharacterSet set = TextManager.getCharacterSet( font );
        // The page image sits beside the font file.
        final String texture = new File( new File( set.name ).getParentFile( ), set.textureName ).getPath( );

        // Six vertices of x, y, u, v per character. A '\n' leaves its quad at zero size.
        final float[] positions = new float[text.length( ) * 24];
        int cursorX = 0;
        int cursorY = 0;
        int previous = -1;
        for ( int c = 0; c < text.length( ); c++ )
        {
            int id = text.charAt( c );
            if ( id == '\n' )
            {
                cursorX = 0;
                cursorY -= set.lineHeight;
                previous = -1;
                continue;
            }
            TextManager.CharacterInfo info = set.characters[id];
            Integer kerning = info.kernings.get( previous );
            if ( kerning != null )
            {
                cursorX += kerning;
            }

            // World y points up, while the font's offsets and v point down from the top.
            float left = cursorX + info.xOffset;
            float top = cursorY - info.yOffset;
            float right = left + info.width;
            float bottom = top - info.height;
            float u0 = (float) info.x / set.textureWidth;
            float v0 = (float) info.y / set.textureHeight;
            float u1 = (float) ( info.x + info.width ) / set.textureWidth;
            float v1 = (float) ( info.y + info.height ) / set.textureHeight;
            float[] quad = {
                    left, top, u0, v0,
                    left, bottom, u0, v1,
                    right, bottom, u1, v1,
                    right, bottom, u1, v1,
                    right, top, u1, v0,
                    left, top, u0, v0 };
            System.arraycopy( quad, 0, positions, c * 24, 24 );

            cursorX += info.xAdvance;
            previous = id;
        }

        TextManager.addTextObject( this );
        Graphics.addAction( new Runnable( )
        {
            @Override
            public void run( )
            {
                meshInstance = Graphics.createMesh( positions, texture, "text", TextObject.this );
                meshInstance.position = new Vec2( position );
            }
        }, this );
    }

    /**
     * Queued with no owner, so the mesh is removed although this object is dead.
     */
    public void destroy( )
    {
        Graphics.addAction( new Runnable( )
        {
            @Override
            public void run( )
            {
                Graphics.removeMeshInstance( meshInstance );
            }
        }, null );
    }

    @Override
    public boolean isDead( )
    {
        return isDead;
    }

    @Override
    public void kill( )
    {
        isDead = true;
    }
}
