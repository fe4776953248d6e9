// Stand-in for Chaquopy's PyObject: a module, or a value that a call into python3 returned.
// Arguments and results cross as JSON; each value carries its Python str() and list items.
package com.chaquo.python;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PyObject {
    static final String PYTHON_PATH = "src/main/python";
    private static final String CALL = String.join("\n",
            "import importlib, json, sys",
            "sys.path.insert(0, sys.argv[1])",
            "def enc(x):",
            "    items = [enc(i) for i in x] if isinstance(x, (list, tuple)) else None",
            "    plain = x if isinstance(x, (str, int, float, bool)) else None",
            "    return {'str': str(x), 'value': plain, 'items': items}",
            "f = getattr(importlib.import_module(sys.argv[2]), sys.argv[3])",
            "sys.stdout.write(json.dumps(enc(f(*json.loads(sys.argv[4])))))");

    private final String module;
    private final JSONObject value;

    private PyObject(String module, JSONObject value) {
        this.module = module;
        this.value = value;
    }

    static PyObject module(String name) {
        return new PyObject(name, null);
    }

    /** Calls the module's function with JSON arguments; a Python error becomes a RuntimeException. */
    public PyObject callAttr(String name, Object... args) {
        try {
            // Each call runs a fresh python3, so module state is lost between calls, unlike
            // Chaquopy's single in-process interpreter; arguments must also be JSON-encodable.
            Process p = new ProcessBuilder("python3", "-c", CALL, PYTHON_PATH, module, name,
                    new JSONArray(args).toString()).start();
            String out = read(p.getInputStream());
            String err = read(p.getErrorStream());
            if (p.waitFor() != 0) {
                throw new RuntimeException(err);
            }
            return new PyObject(null, new JSONObject(out));
        } catch (IOException | JSONException | InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only a Python list or tuple has items here; Chaquopy's asList also accepts other sequences.
     */
    public List<PyObject> asList() {
        JSONArray items = value.optJSONArray("items");
        if (items == null) {
            throw new ClassCastException(toString() + " is not a list");
        }
        List<PyObject> list = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            list.add(new PyObject(null, items.optJSONObject(i)));
        }
        return list;
    }

    private Object plain() {
        return value == null || value.isNull("value") ? null : value.opt("value");
    }

    /** Python's ==, for plain values: equals("f") is true for the string "f". */
    @Override
    public boolean equals(Object o) {
        Object other = o instanceof PyObject ? ((PyObject) o).plain() : o;
        return plain() != null && plain().equals(other);
    }

    /** Python's str(). */
    @Override
    public String toString() {
        return value == null ? "<module '" + module + "'>" : value.optString("str");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
