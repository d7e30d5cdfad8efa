/*
 * Tests TextManager, which parses BMFont-style .fnt text into character sets keyed by FontTypes
 * and destroys live TextObjects on clearData. The manager's state is static and shared across
 * tests, so each test maps a different FontTypes key.
 */
package edu.brilevan.text;

import static org.junit.jupiter.api.Assertions.*;

import edu.brilevan.math.Vec2;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextManagerTest
{
    /**
     * JUnit supplies a fresh temporary directory for the font files.
     */
    @TempDir
    Path dir;

    @Test
    void fontParserRules( ) throws Exception
    {
        File fnt = dir.resolve( "small.fnt" ).toFile( );
        // The font defines one glyph, 'A' (65), and one kerning pair whose second glyph is 'V'
        // (86).
        Files.writeString( fnt.toPath( ), String.join( "\n",
                "info size=8",
                "common lineHeight=10 scaleW=64 scaleH=32",
                "page id=0 file=\"Small_0.PNG\"",
                "char id=65 x=4 y=8 width=5 height=7 xoffset=1 yoffset=2 xadvance=6",
                "kerning first=65 second=86 amount=-2" ) );

        TextManager.addCharacterSet( fnt.getPath( ), "Small", FontTypes.ARIAL_16 );
        TextManager.CharacterSet created = TextManager.getCharacterSet( FontTypes.ARIAL_16 );
        assertEquals( "small_0.png", created.textureName );
        assertEquals( 10, created.lineHeight );
        assertEquals( 6, created.characters['A'].xAdvance );
        // Kerning is stored on the second glyph, keyed by the first, so V maps 65 to -2 and A's
        // table stays empty.
        assertEquals( -2, created.characters['V'].kernings.get( 65 ) );
        assertTrue( created.characters['A'].kernings.isEmpty( ) );

        TextManager.addCharacterSet( fnt.getPath( ), FontTypes.ARIAL_32 );
        // Without a name argument, the texture name is expected to be "small_0" rather than
        // "small_0.png".
        assertEquals( "small_0", TextManager.getCharacterSet( FontTypes.ARIAL_32 ).textureName );

        String missing = dir.resolve( "missing.fnt" ).toString( );
        TextManager.addCharacterSet( missing, "Missing", FontTypes.ARIAL_48 );
        TextManager.addCharacterSet( missing, FontTypes.ARIAL_64 );
        // A path that cannot be read leaves the key unmapped.
        assertNull( TextManager.getCharacterSet( FontTypes.ARIAL_48 ) );
        assertNull( TextManager.getCharacterSet( FontTypes.ARIAL_64 ) );
        // a failed load keeps the set already mapped
        TextManager.addCharacterSet( missing, "Missing", FontTypes.ARIAL_16 );
        assertSame( created, TextManager.getCharacterSet( FontTypes.ARIAL_16 ) );
    }

    @Test
    void clearDataDestroysTheTextObjects( )
    {
        TextManager.addCharacterSet( "./Fonts/arial16.fnt", "Arial16", FontTypes.TIMES_NEW_ROMAN_16 );
        // A one-element array lets the anonymous subclass increment a counter the test can read.
        final int[] destroyed = { 0 };
        new TextObject( "Hi", FontTypes.TIMES_NEW_ROMAN_16, new Vec2( ) )
        {
            @Override
            public void destroy( )
            {
                destroyed[0]++;
            }
        };
        TextManager.clearData( );
        assertEquals( 1, destroyed[0] );
    }
}
