/*
 * Loads bitmap-font descriptor files into per-font glyph tables and manages the lifetime of a list
 * of text objects. Each descriptor is read line by line, and the first token of a line (info,
 * common, page, char or kerning) decides which key/value pairs are read into the CharacterSet.
 * init registers a fixed list of descriptors under FontTypes keys, and getCharacterSet looks them
 * up. Text objects are added with addTextObject and marked with kill. update or clearData then
 * destroys and removes them once they report isDead.
 */
package edu.brilevan.text;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Scanner;

public class TextManager
{

    /**
     * Metrics of one glyph from a char line, plus kernings that map a preceding character id to an
     * adjustment amount. Every field starts at zero, so an id the file never lists keeps zero
     * metrics.
     */
    public static class CharacterInfo
    {

        public CharacterInfo( )
        {
            x = 0;
            y = 0;
            width = 0;
            height = 0;
            xOffset = 0;
            yOffset = 0;
            xAdvance = 0;
        }
        public int x;
        public int y;
        public int width;
        public int height;
        public int xOffset;
        public int yOffset;
        public int xAdvance;
        public HashMap<Integer, Integer> kernings = new HashMap<Integer, Integer>( );
    }

    /**
     * A table of 256 glyph entries indexed by character id, plus sizes and a texture name read
     * from the descriptor.
     */
    public static class CharacterSet
    {
        String name;
        /**
         * renderSize comes from the size key of the info line. lineHeight, textureWidth and
         * textureHeight come from the lineHeight, scaleW and scaleH keys of the common line.
         */
        int renderSize;
        int lineHeight;
        int textureHeight;
        int textureWidth;
        /**
         * Wraps the private constructor. If the file is missing or cannot be read, it prints the
         * path to standard error and returns null instead of throwing.
         */
        public static CharacterSet create( String fontFileName_, String name )
        {
            CharacterSet output = null;

            try
            {
                output = new CharacterSet( fontFileName_, name );
            }
            catch ( FileNotFoundException ex )
            {
                System.err.println( "Could not find: " + fontFileName_ );
                output = null;
            }
            catch ( IOException ex )
            {

                System.err.println( "Could not find: " + fontFileName_ );
                output = null;
            }
            
            return output;
        }

        /**
         * Parses the descriptor at fontFileName_ and sets name to that path. textureName is the
         * page file name cut at its first '.' and lower-cased.
         */
        public CharacterSet( String fontFileName_ ) throws FileNotFoundException
        {
            Scanner s = new Scanner( new FileReader( new File( fontFileName_ ) ) );
            name = fontFileName_;

            // Every slot is filled before parsing, so char and kerning lines can write fields
            // directly.
            for ( int i = 0; i < 256; i++ )
            {
                characters[i] = new CharacterInfo( );
            }

            String line = "";

            // hasNext ends the loop at end of input and also skips any trailing blank lines.
            while ( s.hasNext( ) )
            {
                line = s.nextLine( );

                // Splits on spaces, '=' and double quotes, so each key and its value become
                // adjacent tokens. Example: char id=65 x=3 becomes char, id, 65, x, 3.
                String[] tokens = line.split( " |\\=|\\\"" );

                // Values are read from the token after each key, so every key must be followed by
                // its value on the same line.
                if ( tokens[0].equals( "info" ) )
                {
                    for ( int i = 1; i < tokens.length; i++ )
                    {
                        if ( tokens[i].equals( "size" ) )
                        {
                            renderSize = Integer.parseInt( tokens[i + 1] );
                        }
                    }
                }
                else if ( tokens[0].equals( "common" ) )
                {
                    for ( int i = 1; i < tokens.length; i++ )
                    {
                        if ( tokens[i].equals( "lineHeight" ) )
                        {
                            lineHeight = Integer.parseInt( tokens[i + 1] );
                        }
                        else if ( tokens[i].equals( "scaleW" ) )
                        {
                            textureWidth = Integer.parseInt( tokens[i + 1] );
                        }
                        else if ( tokens[i].equals( "scaleH" ) )
                        {
                            textureHeight = Integer.parseInt( tokens[i + 1] );
                        }
                    }
                }
                else if ( tokens[0].equals( "page" ) )
                {
                    for ( int i = 1; i < tokens.length; i++ )
                    {
                        if ( tokens[i].equals( "file" ) )
                        {
                            // The quote after '=' leaves an empty token between file and the name,
                            // which is why the name is read at i + 2. Example: file="Font_0.PNG"
                            // gives file, an empty token and Font_0.PNG, and the stored name
                            // becomes font_0.
                            String filename = tokens[i + 2];
                            // A name with no '.' makes indexOf return -1, and substring then
                            // throws StringIndexOutOfBoundsException.
                            filename = filename.substring( 0, filename.indexOf( '.' ) );
                            filename = filename.toLowerCase( );
                            textureName = filename;
                            break;
                        }
                    }
                }
                else if ( tokens[0].equals( "char" ) )
                {
                    // Fields are written to characters[index] as they are read, so id must come
                    // before the other keys or they land in slot 0. An id outside 0 to 255 throws
                    // ArrayIndexOutOfBoundsException.
                    int index = 0;
                    for ( int i = 1; i < tokens.length; i++ )
                    {
                        if ( tokens[i].equals( "id" ) )
                        {
                            index = Integer.parseInt( tokens[i + 1] );
                        }
                        else if ( tokens[i].equals( "x" ) )
                        {
                            characters[index].x = Integer.parseInt( tokens[i + 1] );
                        }
                        else if ( tokens[i].equals( "y" ) )
                        {
                            characters[index].y = Integer.parseInt( tokens[i + 1] );
                        }
                        else if ( tokens[i].equals( "width" ) )
                        {
                            characters[index].width = Integer.parseInt( tokens[i + 1] );
                        }
                        else if ( tokens[i].equals( "height" ) )
                        {
                            characters[index].height = Integer.parseInt( tokens[i + 1] );
                        }
                        else if ( tokens[i].equals( "xoffset" ) )
                        {
                            characters[index].xOffset = Integer.parseInt( tokens[i + 1] );
                        }
                        else if ( tokens[i].equals( "yoffset" ) )
                        {
                            characters[index].yOffset = Integer.parseInt( tokens[i + 1] );
                        }
                        else if ( tokens[i].equals( "xadvance" ) )
                        {
                            characters[index].xAdvance = Integer.parseInt( tokens[i + 1] );
                        }
                    }
                }
                else if ( tokens[0].equals( "kerning" ) )
                {
                    int index = 0;
                    int first = 0;
                    int amount = 0;
                    for ( int i = 1; i < tokens.length; i++ )
                    {
                        if ( tokens[i].equals( "first" ) )
                        {
                            first = Integer.parseInt( tokens[i + 1] );
                        }
                        else if ( tokens[i].equals( "second" ) )
                        {
                            index = Integer.parseInt( tokens[i + 1] );
                        }
                        else if ( tokens[i].equals( "amount" ) )
                        {
                            amount = Integer.parseInt( tokens[i + 1] );
                        }
                    }
                    // Kerning is stored on the second character, keyed by the first. Example:
                    // first=65 second=86 amount=-2 puts 65 mapped to -2 into
                    // characters[86].kernings, and a repeated pair overwrites the earlier amount.
                    characters[index].kernings.put( first, amount );
                }
            }

            // Closing the Scanner also closes the FileReader it wraps.
            s.close( );
        }
        /**
         * Indexed by character id, so only ids 0 to 255 fit.
         */
        public CharacterInfo[] characters = new CharacterInfo[256];
        public String textureName;

        /**
         * Runs the same parse as the public constructor, except that textureName keeps its
         * extension: Font_0.PNG becomes font_0.png.
         */
        private CharacterSet( String fontFileName_, String name_ ) throws IOException
        {
            Scanner s = new Scanner( new FileReader( new File( fontFileName_ ) ) );
            name = fontFileName_;

            for ( int i = 0; i < 256; i++ )
            {
                characters[i] = new CharacterInfo( );
            }

            String line = "";

            while ( s.hasNext( ) )
            {
                line = s.nextLine( );

                String[] tokens = line.split( " |\\=|\\\"" );

                if ( tokens[0].equals( "info" ) )
                {
                    for ( int i = 1; i < tokens.length; i++ )
                    {
                        if ( tokens[i].equals( "size" ) )
                        {
                            renderSize = Integer.parseInt( tokens[i + 1] );
                        }
                    }
                }
                else if ( tokens[0].equals( "common" ) )
                {
                    for ( int i = 1; i < tokens.length; i++ )
                    {
                        if ( tokens[i].equals( "lineHeight" ) )
                        {
                            lineHeight = Integer.parseInt( tokens[i + 1] );
                        }
                        else if ( tokens[i].equals( "scaleW" ) )
                        {
                            textureWidth = Integer.parseInt( tokens[i + 1] );
                        }
                        else if ( tokens[i].equals( "scaleH" ) )
                        {
                            textureHeight = Integer.parseInt( tokens[i + 1] );
                        }
                    }
                }
                else if ( tokens[0].equals( "page" ) )
                {
                    for ( int i = 1; i < tokens.length; i++ )
                    {
                        if ( tokens[i].equals( "file" ) )
                        {
                            // Same i + 2 offset past the empty token that follows file=.
                            String filename = tokens[i + 2];
                            filename = filename.toLowerCase( );
                            textureName = filename;
                            break;
                        }
                    }
                }
                else if ( tokens[0].equals( "char" ) )
                {
                    // As in the public constructor, id must precede the other keys on the line.
                    int index = 0;
                    for ( int i = 1; i < tokens.length; i++ )
                    {
                        if ( tokens[i].equals( "id" ) )
                        {
                            index = Integer.parseInt( tokens[i + 1] );
                        }
                        else if ( tokens[i].equals( "x" ) )
                        {
                            characters[index].x = Integer.parseInt( tokens[i + 1] );
                        }
                        else if ( tokens[i].equals( "y" ) )
                        {
                            characters[index].y = Integer.parseInt( tokens[i + 1] );
                        }
                        else if ( tokens[i].equals( "width" ) )
                        {
                            characters[index].width = Integer.parseInt( tokens[i + 1] );
                        }
                        else if ( tokens[i].equals( "height" ) )
                        {
                            characters[index].height = Integer.parseInt( tokens[i + 1] );
                        }
                        else if ( tokens[i].equals( "xoffset" ) )
                        {
                            characters[index].xOffset = Integer.parseInt( tokens[i + 1] );
                        }
                        else if ( tokens[i].equals( "yoffset" ) )
                        {
                            characters[index].yOffset = Integer.parseInt( tokens[i + 1] );
                        }
                        else if ( tokens[i].equals( "xadvance" ) )
                        {
                            characters[index].xAdvance = Integer.parseInt( tokens[i + 1] );
                        }
                    }
                }
                else if ( tokens[0].equals( "kerning" ) )
                {
                    int index = 0;
                    int first = 0;
                    int amount = 0;
                    for ( int i = 1; i < tokens.length; i++ )
                    {
                        if ( tokens[i].equals( "first" ) )
                        {
                            first = Integer.parseInt( tokens[i + 1] );
                        }
                        else if ( tokens[i].equals( "second" ) )
                        {
                            index = Integer.parseInt( tokens[i + 1] );
                        }
                        else if ( tokens[i].equals( "amount" ) )
                        {
                            amount = Integer.parseInt( tokens[i + 1] );
                        }
                    }
                    characters[index].kernings.put( first, amount );
                }
            }

            s.close( );
        }
    }
    /**
     * One set per FontTypes key, and a later add for the same key replaces the earlier set.
     */
    private static HashMap<FontTypes, CharacterSet> characterSets = new HashMap<FontTypes, CharacterSet>( );
    private static LinkedList<TextObject> textObjects = new LinkedList<TextObject>( );

    /**
     * Goes through create, so a failed load only prints a message and leaves any set already
     * stored for type in place.
     */
    public static void addCharacterSet( String fileName, String name, FontTypes type )
    {
        CharacterSet cs = CharacterSet.create( fileName, name );
        if ( cs != null )
        {
            characterSets.put( type, cs );
        }
    }

    /**
     * Uses the public constructor, so textureName has no extension. A missing file prints a
     * message and stores nothing.
     */
    public static void addCharacterSet( String name, FontTypes type )
    {
        try
        {
            CharacterSet cs = new CharacterSet( name );
            characterSets.put( type, cs );
        }
        catch ( FileNotFoundException e )
        {
            System.err.println( "Could not find: " + name );
        }
    }

    static void destroyAllDeadTextObjects( )
    {
        // Calls destroy on each object that reports isDead and removes it through the iterator,
        // which allows deletion while iterating.
        Iterator<TextObject> iter = textObjects.iterator( );

        while ( iter.hasNext( ) )
        {
            TextObject obj = iter.next( );
            if ( obj.isDead( ) )
            {
                obj.destroy( );
                iter.remove( );
            }
        }
    }

    /**
     * Kills and destroys every tracked object, then stops tracking all of them.
     */
    public static void clearData( )
    {
        // Killing first lets the sweep below find the objects dead.
        removeAllTextObjects( );
        destroyAllDeadTextObjects( );
        // Drops anything still listed, without calling destroy on it.
        textObjects.clear( );
       
    }

    /**
     * Paths are relative to the working directory, and each file that fails to load leaves its
     * FontTypes key without a set. These calls go through create, so every textureName keeps its
     * extension.
     */
    public static void init( )
    {

        //add character sets
        addCharacterSet( "./Fonts/arial16.fnt", "Arial16", FontTypes.ARIAL_16 );
        addCharacterSet( "./Fonts/arial32.fnt", "Arial32", FontTypes.ARIAL_32 );
        addCharacterSet( "./Fonts/arial48.fnt", "Arial48", FontTypes.ARIAL_48 );
        addCharacterSet( "./Fonts/arial64.fnt", "Arial64", FontTypes.ARIAL_64 );
        addCharacterSet( "./Fonts/ComicSansMS16.fnt", "ComicSansMS16", FontTypes.COMIC_SANS_MS_16 );
        addCharacterSet( "./Fonts/ComicSansMS32.fnt", "ComicSansMS32", FontTypes.COMIC_SANS_MS_32 );
        addCharacterSet( "./Fonts/ComicSansMS48.fnt", "ComicSansMS48", FontTypes.COMIC_SANS_MS_48 );
        addCharacterSet( "./Fonts/ComicSansMS64.fnt", "ComicSansMS64", FontTypes.COMIC_SANS_MS_64 );
        addCharacterSet( "./Fonts/FelixTitling16.fnt", "FelixTitling16", FontTypes.FELIX_TITLING_16 );
        addCharacterSet( "./Fonts/FelixTitling32.fnt", "FelixTitling32", FontTypes.FELIX_TITLING_32 );
        addCharacterSet( "./Fonts/FelixTitling48.fnt", "FelixTitling48", FontTypes.FELIX_TITLING_48 );
        addCharacterSet( "./Fonts/FelixTitling64.fnt", "FelixTitling64", FontTypes.FELIX_TITLING_64 );
        addCharacterSet( "./Fonts/TimesNewRoman16.fnt", "TimesNewRoman16", FontTypes.TIMES_NEW_ROMAN_16 );
        addCharacterSet( "./Fonts/TimesNewRoman32.fnt", "TimesNewRoman32", FontTypes.TIMES_NEW_ROMAN_32 );
        addCharacterSet( "./Fonts/TimesNewRoman48.fnt", "TimesNewRoman48", FontTypes.TIMES_NEW_ROMAN_48 );
        addCharacterSet( "./Fonts/TimesNewRoman64.fnt", "TimesNewRoman64", FontTypes.TIMES_NEW_ROMAN_64 );
    }

    public static void update( float dt )
    {
        // destroy and remove every text object that has been killed
        destroyAllDeadTextObjects( );
    }

    public static void addTextObject( TextObject textObject )
    {
        // No duplicate check, so an object added twice is listed twice.
        textObjects.add( textObject );
        
    }

    public static CharacterSet getCharacterSet( FontTypes type )
    {
        // Returns null for a type that was never loaded.
        return characterSets.get( type );
    }

    /**
     * Only marks the objects, which stay listed until update or clearData sweeps them.
     */
    public static void removeAllTextObjects(  )
    {
        for ( TextObject obj : textObjects )
        {
            obj.kill( );
        }
    }
   
}
