/*
 * Maps Post objects to and from the posts SQLite table, using the id column as the key handled by
 * TableWithId. Writing goes through insertOrUpdate: it stores the post row through the base class,
 * then cascades to the publisher and recipient users, a related post, the post's entity rows and
 * its game stats, each through that type's own table object. Reading runs the other way:
 * buildModel fills a Post from one cursor row, then loads the referenced users, related post,
 * stats and entities by the ids stored in that row. The list queries filter on one flag column and
 * return the newest created_at first. Two trigger statements keep the entity table in step when
 * posts are inserted or deleted.
 */
package com.mobile.shnarped.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.shnarped.jsonparser.Post;
import com.mobile.shnarped.jsonparser.StatsForward;
import com.mobile.shnarped.jsonparser.StatsGame;
import com.mobile.shnarped.jsonparser.StatsGoalie;
import com.mobile.shnarped.jsonparser.User;

import java.util.AbstractList;

public class PostTable extends TableWithId< Post >
{
    public static final String TABLE_NAME = "posts";
    // references to other tables
    public static final String PUBLISHER_ID          = "publisher_id";
    public static final String RECIPIENT_ID          = "recipient_id";
    public static final String RELATED_POST_ID       = "related_post_id";
    public static final String STATS_GAME_ID         = "stats_game_id";

    public static final String DISPLAY_CELL_TYPE         = "display_cell_type";
    public static final String DISPLAY_CONTENT_TYPE      = "display_content_type";
    public static final String DISPLAY_CONTENT_ID        = "display_content_id";
    public static final String DISPLAY_POST_ID           = "display_post_id";
    public static final String DISPLAY_URL               = "display_url";
 
    public static final String CREATED_AT                = "created_at";
    public static final String UPDATED_AT                = "updated_at";
    public static final String POST_TYPE                 = "post_type";
    public static final String POST_TYPE_DESCRIPTION     = "post_type_description";
    public static final String COMMENT_COUNT             = "comment_count";
    public static final String POUND_COUNT               = "pound_count";
    public static final String DID_POUND                 = "did_pound";
    public static final String STREAM                    = "stream";
    public static final String FEATURED                  = "featured";
    public static final String PROFILE                   = "profile";
    public static final String STALL                     = "stall";
    public static final String LINK_NAME                 = "link_name";
    public static final String LINK_URL                  = "link_url";
    public static final String TITLE                     = "title";
    public static final String BODY                      = "body";
    public static final String IMAGE_URL                 = "image_url";
    public static final String IMAGE_THUMB_URL           = "image_thumb_url";
    public static final String EMBED_URL                 = "embed_url";
    public static final String EMBED_HTML                = "embed_html";
    public static final String SHARE_TWITTER             = "share_twitter";
    public static final String SHARE_MESSAGE             = "share_message";
    public static final String TIME_STAMP                = "time_stamp";

    public PostTable() 
    {
        super( TABLE_NAME, ID );
    }

    /**
     * The primary key is the pair (id, recipient_id), so one post id can have one row per
     * recipient. The reference columns are NOT NULL, which is why buildContentValues writes 0 for
     * any object that is absent, and why buildModel treats only values above 0 as real links.
     */
    public static final String POST_TABLE_SCHEMA = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" 
        // NOT NULL table constraints
        + ID                         + " INTEGER NOT NULL, "
        + PUBLISHER_ID               + " INTEGER NOT NULL, "
        + RECIPIENT_ID               + " INTEGER NOT NULL, "
        + RELATED_POST_ID            + " INTEGER NOT NULL, "
        + STATS_GAME_ID              + " INTEGER NOT NULL, "
        // optional params
        + DISPLAY_CELL_TYPE          + " TEXT, "
        + DISPLAY_CONTENT_TYPE       + " TEXT, "
        + DISPLAY_CONTENT_ID         + " INTEGER, "
        + DISPLAY_POST_ID            + " INTEGER, "
        + DISPLAY_URL                + " TEXT, "
        + CREATED_AT                 + " TEXT, "
        + UPDATED_AT                 + " TEXT, "
        + POST_TYPE                  + " TEXT, "
        + POST_TYPE_DESCRIPTION      + " TEXT, " 
        + COMMENT_COUNT              + " INTEGER, " 
        + POUND_COUNT                + " INTEGER, " 
        + DID_POUND                  + " BOOL, " 
        + STREAM                     + " BOOL, " 
        + FEATURED                   + " BOOL, " 
        + PROFILE                    + " BOOL, " 
        + STALL                      + " BOOL, " 
        + TITLE                      + " TEXT, " 
        + BODY                       + " TEXT, " 
        + IMAGE_URL                  + " TEXT, " 
        + IMAGE_THUMB_URL            + " TEXT, " 
        + LINK_NAME                  + " TEXT, " 
        + LINK_URL                   + " TEXT, " 
        + EMBED_URL                  + " TEXT, " 
        + EMBED_HTML                 + " TEXT, " 
        + SHARE_TWITTER              + " TEXT, " 
        + SHARE_MESSAGE              + " TEXT, " 
        + TIME_STAMP                 + " TEXT, "
        + "PRIMARY KEY ("            + ID 
                                     + ", "        + RECIPIENT_ID + ")"
        + " FOREIGN KEY("            + RELATED_POST_ID + ") REFERENCES " + PostTable.TABLE_NAME + "(" + ID + ") "
        + " FOREIGN KEY("            + STATS_GAME_ID + ") REFERENCES " + StatsGameTable.TABLE_NAME + "(" + ID + ") "
        + " FOREIGN KEY("            + PUBLISHER_ID + ") REFERENCES " + UserTable.TABLE_NAME + "(" + ID + ") "
        + " FOREIGN KEY("            + RECIPIENT_ID + ") REFERENCES " + UserTable.TABLE_NAME + "(" + ID + ")" + ")";
    

    /**
     * Runs before each insert into posts and removes the entity rows whose post_id equals the new
     * row's id, so an inserted post starts with no stale entities.
     */
    public static final String DELETE_TRIGGER_FOR_ENTITY_ON_INSERT_POST = "CREATE TRIGGER entity_delete_on_post_insert BEFORE INSERT ON " + PostTable.TABLE_NAME + 
        " BEGIN DELETE FROM " + EntityTable.TABLE_NAME + " WHERE " + EntityTable.POST_ID + "=NEW." + ID + "; END;";

    /**
     * Runs after a post row is deleted and removes that post's entity rows, so entities are not
     * left pointing at a missing post.
     */
    public static final String DELETE_TRIGGER_FOR_ENTITY_ON_DELETE_POST = "CREATE TRIGGER entity_delete_on_post_delete AFTER DELETE ON " + PostTable.TABLE_NAME + 
        " BEGIN DELETE FROM " + EntityTable.TABLE_NAME + " WHERE " + EntityTable.POST_ID + "=OLD." +  ID + "; END;";


    /**
     * Shared by every call on this instance and used for both the publisher and the recipient, in
     * writes and in reads.
     */
    private final UserTable         mUserTable          = new UserTable();
    /**
     * Replaced by a new PostTable each time a related post is written or read, so the nested post
     * is handled by a separate instance with its own fields.
     */
    private PostTable               mRelatedPost        = null;
    private final EntityTable       mEntityTable        = new EntityTable();
    private StatsGameTable          mStatsGameTable     = null;
    private StatsForwardTable       mStatsForwardTable  = null;
    private StatsGoalieTable        mStatsGoalieTable   = null;

    /**
     * Selects rows whose stream flag is 1, newest created_at first; the limit is passed to getList
     * unchanged. The flag columns are written as Java Booleans through ContentValues, and those
     * are stored as 1 or 0, which is why the argument is "1".
     */
    public AbstractList< Post > getStreamPostList( SQLiteDatabase db, Integer limit )
    {
        String condition    = STREAM + "=?";
        String[] conditionArgs = { "1" };
        String order = CREATED_AT + " DESC";
        return getList( db, condition, conditionArgs, order, limit );
    }

    public AbstractList< Post > getFeaturedPostList( SQLiteDatabase db, Integer limit )
    {
        String condition    = FEATURED + "=?";
        String[] conditionArgs = { "1" };
        String order = CREATED_AT + " DESC";
        return getList( db, condition, conditionArgs, order, limit );
    }

    /**
     * An id below 1 returns null rather than an empty list, so callers must check for null.
     */
    public AbstractList< Post > getProfilePostList( SQLiteDatabase db, long userId, Integer limit )
    {
        if ( userId < 1 )
        {
            return null;
        }

        // Both clauses are built by the inherited condition helper, qualified by the posts table.
        // The two arguments bind in order: "1" for the profile flag and the user id for the
        // recipient column.
        String condition    = condition( TABLE_NAME, PROFILE ) + " AND " + condition( TABLE_NAME, RECIPIENT_ID );
        String[] conditionArgs = { "1", String.valueOf( userId ) };
        String order = CREATED_AT + " DESC";
        return getList( db, condition, conditionArgs, order, limit );
    }

    public AbstractList< Post > getStallPostList( SQLiteDatabase db, Integer limit )
    {
        String condition    = STALL + "=?";
        String[] conditionArgs = { "1" };
        String order = CREATED_AT + " DESC";
        return getList( db, condition, conditionArgs, order, limit );
    }

    /**
     * Writes the post row first, then the rows it refers to. A null post is ignored, and so is any
     * null publisher, recipient, related post, entity array or stats object.
     */
    @Override
    public void insertOrUpdate( SQLiteDatabase db, Post data )
    {
        if ( data == null )
        {
            return;
        }

        super.insertOrUpdate( db, data );

        if ( data.getPublisher() != null )
        {
            mUserTable.insertOrUpdate( db, data.getPublisher() );
        }

        if ( data.getRecipient() != null )
        {
            mUserTable.insertOrUpdate( db, data.getRecipient() );
        }

        Post relatedPost = data.getRelatedPost();
        if ( relatedPost != null )
        {
            mRelatedPost = new PostTable();
            mRelatedPost.insertOrUpdate( db, relatedPost );
        }

        // Clears the entities stored for this post before the current ones are written, so
        // entities dropped from the post do not remain in the table.
        mEntityTable.deleteForPost( db, data );
 
        Entity[] entities = data.getEntities();

        if ( ( entities != null ) && ( entities.length > 0 ) )
        {
            long postId = data.getId();

            for ( int i = 0; i < entities.length; ++i )
            {
                Entity entity = entities[ i ];
                // Entities are numbered by their place in the array, starting at 1: a post with
                // three entities gives them ids 1, 2 and 3. The same numbers repeat for every
                // post, so only the post id set next tells their rows apart. Both setters change
                // the caller's Entity objects.
                entity.setId( i + 1 );
                entity.setPostId( postId );
                
                mEntityTable.insertOrUpdate( db, entity );
            }
        }

        StatsGame statsGame = data.getStatsGame();

        if ( statsGame != null )
        {
            // The stats object takes the post's own id, which is the same value buildContentValues
            // writes to stats_game_id, so buildModel finds the stats row again under that id. This
            // changes the caller's StatsGame object.
            statsGame.setId( data.getId() );

            mStatsGameTable = new StatsGameTable();
            mStatsGameTable.insertOrUpdate( db, statsGame );
        }
    }

    /**
     * Builds the row for one post. Columns whose source value is null are mostly left out of the
     * values, while the four reference columns always get a value and fall back to 0.
     */
    @Override
    protected ContentValues buildContentValues( Post data )
    {
        ContentValues values = new ContentValues();
        values.put( ID                          ,   data.getId() );
        values.put( POST_TYPE                   ,   data.getPostType() );
        values.put( POST_TYPE_DESCRIPTION       ,   data.getPostTypeDescription() );
        values.put( DISPLAY_CELL_TYPE           ,   data.getDisplayCellType() );
        values.put( DISPLAY_POST_ID             ,   data.getDisplayPostId() );
        
        // A display post id above 0 wins: the content type is forced to "post", the content id is
        // set to that post id, and display_url is not written. For example, a display post id of
        // 42 gives content type "post" and content id 42. If the display post id is not above 0
        // but a content type is given, the type, id and url are copied. If neither holds, none of
        // those three columns is written.
        if ( data.getDisplayPostId() > 0 )
        {
            values.put( DISPLAY_CONTENT_TYPE    ,   "post" );
            values.put( DISPLAY_CONTENT_ID      , data.getDisplayPostId() );
        }
        else if ( data.getDisplayContentType() != null )
        {
            values.put( DISPLAY_CONTENT_TYPE    ,   data.getDisplayContentType() );
            values.put( DISPLAY_CONTENT_ID      ,   data.getDisplayContentId() );
            values.put( DISPLAY_URL             ,   data.getDisplayUrl() );
        }

        // Runs after the display branch, so a "schedule" post is always stored as post type "game"
        // with content type "game". A null post type is stored as it is.
        if ( "schedule".equalsIgnoreCase( data.getPostType() ) )
        {
            values.put( POST_TYPE, "game" );
            values.put( DISPLAY_CONTENT_TYPE, "game" );
        }

        values.put( COMMENT_COUNT               ,   data.getCommentCount() );
        values.put( POUND_COUNT                 ,   data.getPoundCount() );

        // Each of the four flags is written only when it is non-null, so a null flag leaves its
        // column out of the values. The list queries match only rows where the flag is 1.
        if ( data.isStream() != null )
        {
            values.put( STREAM                  ,   data.isStream() );
        }

        if ( data.isFeatured() != null )
        {
            values.put( FEATURED                ,   data.isFeatured() );
        }

        if ( data.isProfile() != null )
        {
            values.put( PROFILE                 ,   data.isProfile() );
        }

        if ( data.isStall() != null )
        {
            values.put( STALL                   ,   data.isStall() );
        }

        values.put( TITLE                       ,   data.getTitle() );
        values.put( BODY                        ,   data.getBody() );

        if ( data.getImageUrl() != null )
        {
            values.put( IMAGE_URL               ,   data.getImageUrl() );
        }

        if ( data.getImageThumbUrl() != null )
        {
            values.put( IMAGE_THUMB_URL         ,   data.getImageThumbUrl() );
        }

        if ( data.getLinkName() != null )
        {
            values.put( LINK_NAME               ,   data.getLinkName() );
        }

        if ( data.getLinkUrl() != null )
        {
            values.put( LINK_URL                ,   data.getLinkUrl() );
        }

        if ( data.getEmbedUrl() != null )
        {
            values.put( EMBED_URL               ,   data.getEmbedUrl() );
        }
        
        if ( data.getEmbedHtml() != null )
        {
            values.put( EMBED_HTML              ,   data.getEmbedHtml() );
        }

        if ( data.getDidPound() != null )
        {
            values.put( DID_POUND               ,   data.getDidPound() );
        }

        values.put( CREATED_AT                  ,   data.getCreatedAt() );
        values.put( UPDATED_AT                  ,   data.getUpdatedAt() );
        values.put( SHARE_TWITTER               ,   data.getShareTwitter() );
        values.put( SHARE_MESSAGE               ,   data.getShareMessage() );

        if ( data.getTimestamp() != null )
        {
            values.put( TIME_STAMP              ,   data.getTimestamp() );
        }

        // Each missing link is stored as 0 because the column is NOT NULL. buildModel loads a
        // linked object only for ids above 0, so 0 reads back as "no object".
        if ( data.getPublisher() != null )
        {
            values.put( PUBLISHER_ID            ,   data.getPublisher().getId() );
        }
        else
        {
            values.put( PUBLISHER_ID            ,   0 );
        }

        if ( data.getRecipient() != null )
        {
            values.put( RECIPIENT_ID            ,   data.getRecipient().getId() );
        }
        else
        {
            values.put( RECIPIENT_ID            ,   0 );
        }

        if ( data.getRelatedPost() != null )
        {
            values.put( RELATED_POST_ID     ,   data.getRelatedPost().getId() );
        }
        else
        {
            values.put( RELATED_POST_ID     ,   0 );
        }

        // The stats id stored is the post's own id, not an id taken from the stats object. This
        // matches the id that insertOrUpdate assigns to the stats object before saving it.
        if ( data.getStatsGame() != null )
        {
            values.put( STATS_GAME_ID       ,   data.getId() );
        }
        else
        {
            values.put( STATS_GAME_ID, 0 );
        }

        return values;
    }

    /**
     * Reads the scalar columns first and then uses the stored ids to load the linked objects.
     * Because of this, reading one post can issue several further queries and can recurse through
     * the related post.
     */
    @Override
    protected Post buildModel( SQLiteDatabase db, Cursor cursor )
    {
        Post data = new Post();
               
        data.setId                      (    getInt         ( cursor, ID ) );
        data.setDisplayCellType         (    getString       ( cursor, DISPLAY_CELL_TYPE ) );
        data.setDisplayContentType      (    getString       ( cursor, DISPLAY_CONTENT_TYPE ) );
        data.setDisplayPostId           (    getLong         ( cursor, DISPLAY_POST_ID ) );
        
        // Uses the same rule as buildContentValues. A display post id above 0 sets the content
        // type to "post" and reads only the content id. Otherwise, a stored content type brings in
        // the content id and url.
        if ( data.getDisplayPostId() > 0 )
        {
            data.setDisplayContentType ( "post" );
            data.setDisplayContentId(    getLong            ( cursor, DISPLAY_CONTENT_ID ) );
        }
        else if ( data.getDisplayContentType() != null )
        {
            data.setDisplayContentType( getString           ( cursor, DISPLAY_CONTENT_TYPE ) );
            data.setDisplayContentId(   getLong             ( cursor, DISPLAY_CONTENT_ID ) );
            data.setDisplayUrl(         getString           ( cursor, DISPLAY_URL ) );
        }

        data.setCreatedAt               (    getString       ( cursor, CREATED_AT ) );
        data.setUpdatedAt               (    getString       ( cursor, UPDATED_AT ) );
        data.setPostType                (    getString       ( cursor, POST_TYPE ) );
        data.setPostTypeDescription     (    getString       ( cursor, POST_TYPE_DESCRIPTION ) );
        data.setCommentCount            (    getLong         ( cursor, COMMENT_COUNT ) );
        data.setPoundCount              (    getLong         ( cursor, POUND_COUNT ) );
        data.setDidPound                (    getBool         ( cursor, DID_POUND ) );
        data.setFeatured                (    getBool         ( cursor, FEATURED ) );
        data.setStream                  (    getBool         ( cursor, STREAM ) );
        data.setProfile                 (    getBool         ( cursor, PROFILE ) );
        data.setStall                   (    getBool         ( cursor, STALL ) );
        data.setTitle                   (    getString       ( cursor, TITLE ) );
        data.setBody                    (    getString       ( cursor, BODY ) );
        data.setImageUrl                (    getString       ( cursor, IMAGE_URL ) );
        data.setImageThumbUrl           (    getString       ( cursor, IMAGE_THUMB_URL ) );
        data.setLinkName                (    getString       ( cursor, LINK_NAME ) );
        data.setLinkUrl                 (    getString       ( cursor, LINK_URL ) );
        data.setEmbedUrl                (    getString       ( cursor, EMBED_URL ) );
        data.setEmbedHTML               (    getString       ( cursor, EMBED_HTML ) );
        data.setShareTwitter            (    getString       ( cursor, SHARE_TWITTER ) );
        data.setShareMessage            (    getString       ( cursor, SHARE_MESSAGE ) );
        data.setTimestamp               (    getString       ( cursor, TIME_STAMP ) );
        data.setPublisherId             (    getLong         ( cursor, PUBLISHER_ID ) );
        data.setRecipientId             (    getLong         ( cursor, RECIPIENT_ID ) );
        data.setRelatedPostId           (    getLong         ( cursor, RELATED_POST_ID ) );
        data.setStatsGameId             (    getLong         ( cursor, STATS_GAME_ID ) );

        // prepopulated data
        if ( data.getPublisherId() > 0 )
        {
            // Loads the publisher by the stored id through the shared user table. The result is
            // set as returned, without any null check.
            User user = mUserTable.getModel( db, data.getPublisherId() );
            data.setPublisher( user );
        }

        if ( data.getRecipientId() > 0 )
        {
            User user = mUserTable.getModel( db, data.getRecipientId() );
            data.setRecipient( user );
        }

        if ( data.getRelatedPostId() > 0 )
        {
            mRelatedPost = new PostTable();
            Post relatedPost = mRelatedPost.getModel( db, data.getRelatedPostId() );
            data.setRelatedPost( relatedPost );
        }

        // Reads the base stats row first to learn its kind, then reads the same id from the
        // forward or goalie table to get the subclass object. For example, a row of type "Forward"
        // gives the post a StatsForward built from stats_forward. For any other kind, the base
        // StatsGame is kept.
        if ( data.getStatsGameId() > 0 )
        {
            mStatsGameTable = new StatsGameTable();
            StatsGame statsGame = mStatsGameTable.getModel( db, data.getStatsGameId() );

            if ( statsGame.isForward() )
            {
                mStatsForwardTable = new StatsForwardTable();
                StatsForward statsForward = mStatsForwardTable.getModel( db, data.getStatsGameId() );
                data.setStatsGame( statsForward );
            }
            else if ( statsGame.isGoalie() )
            {
                mStatsGoalieTable = new StatsGoalieTable();
                StatsGoalie statsGoalie = mStatsGoalieTable.getModel( db, data.getStatsGameId() );
                data.setStatsGame( statsGoalie );
            }
            else
            {
                data.setStatsGame( statsGame );
            }
        }

        // The entities are reset to null and replaced only when the table returns at least one
        // entity. A post with no entities therefore holds null, not an empty array, which
        // insertOrUpdate also treats as "nothing to store".
        AbstractList< Entity > entityList = mEntityTable.getForPost( db, data );
        data.setEntities( null );

        if ( entityList.size() > 0 )
        {
            data.setEntities( entityList.toArray( new Entity[ entityList.size() ] ) );
        }
        
        return data;
    }   
}
