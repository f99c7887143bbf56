// Stand-in for the Firebase Realtime Database client, which can't be had here: one in-memory tree
// shared by the whole process, with only the members the app calls. Paths are separated by "/".
// Stored values are String, Boolean, Long (every whole number), Double or a map of children; a
// list is stored as the children "0", "1", ... and writing null removes a node. Value listeners
// are called on the main thread when added and after every write that changes their node, until
// they are removed.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseDatabase private constructor() {
    private var root: Any? = null
    private val listeners = mutableListOf<Registration>()

    private class Registration(val path: String, val listener: ValueEventListener) {
        var delivered: Any? = NOTHING_DELIVERED
    }

    val reference: DatabaseReference
        get() = DatabaseReference(this, "")

    @Synchronized
    internal fun read(path: String): Any? = at(root, path)

    internal fun write(path: String, value: Any?) {
        synchronized(this) { root = put(root, keys(path), stored(value)) }
        onMain { deliver() }
    }

    internal fun listen(path: String, listener: ValueEventListener) {
        synchronized(this) { listeners.add(Registration(path, listener)) }
        onMain { deliver() }
    }

    @Synchronized
    internal fun unlisten(path: String, listener: ValueEventListener) {
        listeners.removeAll { keys(it.path) == keys(path) && it.listener === listener }
    }

    /** Calls each listener whose node differs from what it was last given. Nodes are never changed in place. */
    private fun deliver() {
        for (registration in synchronized(this) { listeners.toList() }) {
            val now = read(registration.path)
            if (registration.delivered != now) {
                registration.delivered = now
                registration.listener.onDataChange(DataSnapshot(keys(registration.path).lastOrNull(), now))
            }
        }
    }

    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
    }

    /** A copy of node with value at keys; a node left with no children is removed. */
    private fun put(node: Any?, keys: List<String>, value: Any?): Any? {
        if (keys.isEmpty()) return value
        @Suppress("UNCHECKED_CAST")
        val children = (node as? Map<String, Any?>).orEmpty().toMutableMap()
        val child = put(children[keys[0]], keys.drop(1), value)
        if (child == null) children.remove(keys[0]) else children[keys[0]] = child
        return children.ifEmpty { null }
    }

    /**
     * Any other class throws DatabaseException in this stub, unlike the real client, which also
     * stores custom objects through their getters and public fields.
     */
    private fun stored(value: Any?): Any? = when (value) {
        null, is String, is Boolean -> value
        is Int, is Long, is Short, is Byte -> (value as Number).toLong()
        is Float, is Double -> (value as Number).toDouble().let { if (it % 1.0 == 0.0) it.toLong() else it }
        is List<*> -> stored(value.withIndex().associate { it.index.toString() to it.value })
        is Map<*, *> -> value.entries.mapNotNull { (key, child) -> stored(child)?.let { key.toString() to it } }
            .toMap().ifEmpty { null }
        else -> throw DatabaseException("Can't store a ${value.javaClass.name}")
    }

    companion object {
        internal val instance = FirebaseDatabase()
        private val NOTHING_DELIVERED = Any()

        internal fun keys(path: String) = path.split("/").filter { it.isNotEmpty() }

        /** The node at path below node, or null. */
        internal fun at(node: Any?, path: String): Any? = keys(path).fold(node) { parent, key -> (parent as? Map<*, *>)?.get(key) }
    }
}

class DatabaseReference internal constructor(private val database: FirebaseDatabase, private val path: String) {
    /**
     * The path is not checked in this stub, unlike the real client, which throws DatabaseException
     * for the characters . # $ [ ].
     */
    fun child(pathString: String) = DatabaseReference(database, "$path/$pathString")

    fun get(): Task<DataSnapshot> =
        Tasks.forResult(DataSnapshot(FirebaseDatabase.keys(path).lastOrNull(), database.read(path)))

    /**
     * The write is applied before this returns and the task is already complete, unlike the real
     * client, whose task completes once the server accepts the write.
     */
    fun setValue(value: Any?): Task<Void?> {
        database.write(path, value)
        return Tasks.forResult(null)
    }

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        database.listen(path, listener)
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) = database.unlisten(path, listener)
}

class DataSnapshot internal constructor(val key: String?, val value: Any?) {
    /** Children in the database's key order: keys that are whole numbers first, by number. */
    val children: Iterable<DataSnapshot>
        get() = (value as? Map<*, *>).orEmpty().entries
            .sortedWith(compareBy({ (it.key as String).toLongOrNull() ?: Long.MAX_VALUE }, { it.key as String }))
            .map { DataSnapshot(it.key as String, it.value) }

    val childrenCount: Long
        get() = (value as? Map<*, *>)?.size?.toLong() ?: 0L

    fun child(path: String) = DataSnapshot(FirebaseDatabase.keys(path).lastOrNull(), FirebaseDatabase.at(value, path))

    fun exists() = value != null
}

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)

    fun onCancelled(error: DatabaseError)
}

class DatabaseError(val message: String) {
    fun toException() = DatabaseException(message)
}

class DatabaseException(message: String) : RuntimeException(message)
