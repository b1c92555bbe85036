package ke.co.creswave.swiftfood.providers;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import ke.co.creswave.swiftfood.application.SwiftFoodApplication;
import ke.co.creswave.swiftfood.models.auth.ValidToken;
import ke.co.creswave.swiftfood.utils.Utilities;

public class FoodSearchContentProvider extends ContentProvider {
    private static final String FOODS="foods/search_suggest_query/*";
    private static final UriMatcher uriMatcher= new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * The column order matches the four slots of columnValues filled in getSearchResultsCursor.
     */
    private static String[] matrixCursorColumns=new String[]{BaseColumns._ID,SearchManager.SUGGEST_COLUMN_TEXT_1,SearchManager.SUGGEST_COLUMN_ICON_1,SearchManager.SUGGEST_COLUMN_INTENT_DATA};
    private ValidToken validToken;

    static{
        uriMatcher.addURI("ke.co.creswave.swiftfood.search",FOODS,1);
    }
    @Override
    public boolean onCreate() {
        validToken= Utilities.getLoggedInUser(SwiftFoodApplication.getmInstance());
        return true;
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch(uriMatcher.match(uri)){
            case 1:
                // The wildcard segment carries the typed text, so a URI ending in
                // /search_suggest_query/Pizza yields pizza. A URI that does not match gets a null
                // cursor.
                String searchkey=uri.getLastPathSegment().toLowerCase();

                /*get matching suggestions for the search key*/
                Cursor cursor=getSearchResultsCursor(searchkey);
                return cursor;
            default:
                break;
        }
        return null;
    }

    private MatrixCursor getSearchResultsCursor(String searchKey) {
        //suggest columns
        MatrixCursor matrixCursor=new MatrixCursor(matrixCursorColumns);
        Object[] columnValues= new Object[4];
        if(searchKey!=null) {
            searchKey=searchKey.toLowerCase();
            // The counter rises twice per match. The first match gets _ID 0 and intent data 1, and
            // the second gets 2 and 3.
            int i=0;
            for (String fullName:StoresData.getStores()) {
                if(fullName.toLowerCase().contains(searchKey)) {
                    columnValues[0] = "" + i;
                    i++;
                    columnValues[1] = fullName;
                    // getIdentifier returns 0 when no drawable has that name, so such a row has no
                    // resolvable icon.
                    columnValues[2] = getContext().getResources().getIdentifier(getStoreName(fullName),
                            "drawable", getContext().getPackageName());
                    columnValues[3] = "" + i;
                    i++;
                    matrixCursor.addRow(columnValues);
                }
            }

        }
        return matrixCursor;
    }

    /**
     * Takes the first word, lowercased, so a store named Green Bowl looks up the drawable green.
     */
    private String getStoreName(String fullName){
        return fullName.split(" ")[0].toLowerCase();
    }

    private void getFoodsFromServer(String searchKey) {
    }

    /**
     * Writes are not supported: update and delete report zero rows, and insert and getType return
     * null.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
