/*
 * Extends JSONObject so its keys can be read as a list, not only through the iterator that keys()
 * returns.
 */
package link.page.json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class LinkJsonObject extends JSONObject {
	public Collection<String> listKeys() {
		List<String> keyList = new ArrayList<>();
		Iterator<String> iterator = keys();
		while (iterator.hasNext()) {
			keyList.add(iterator.next());
		}
		return keyList;
	}

}
