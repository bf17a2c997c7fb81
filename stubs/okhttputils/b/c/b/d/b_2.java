// Stand-in for a renamed copy of a JSON helper (b.c.b.d.b_2): parses with Gson.
package b.c.b.d;

public class b_2 {
    public static <T> T a(String json, Class<T> type) {
        return new com.google.gson.Gson().fromJson(json, type);
    }
}
