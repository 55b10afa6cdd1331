// Stand-in data for the Mantle web API and Mojang's session server: profiles, users and cosmetic
// items read from a JSON file a person can replace (stubs/servers/data/data.json).
package standin.servers

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.nio.file.Files
import java.nio.file.Path
import java.security.MessageDigest

val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

class Profile(val name: String, val uuid: String, val accessToken: String, val skin: String?) {
    val undashed get() = uuid.replace("-", "")
}

class OwnedItem(val id: String, val dateAdded: Long)

class Equipped(var cape: String?, var model1: String?, var model2: String?)

class User(
    val uuid: String,
    val username: String,
    var gems: Int,
    var onboardingComplete: Boolean,
    var wardrobe: MutableList<OwnedItem>,
    val equipped: Equipped,
)

class Renders(val small: String?, val large: String?)

class Item(
    val type: String,
    val id: String,
    val name: String,
    val creator: String?,
    val texture: String,
    val renders: Renders?,
    val dateCreated: Long,
    val price: String?,
    val rarity: String?,
    val availableLocations: List<String>?,
    val model: String?,
    val attachment: String?,
    val offset: List<Float>?,
)

class DataFile(val profiles: List<Profile>, val users: MutableList<User>, val items: List<Item>)

private class SavedState(val dataHash: String, val jwts: Map<String, String>, val users: List<User>)

/** Dashed lower-case form of a dashed or undashed uuid, or null when [s] is not one. */
fun dashed(s: String): String? {
    val p = s.replace("-", "").lowercase()
    if (!p.matches(Regex("[0-9a-f]{32}"))) return null
    return "${p.substring(0, 8)}-${p.substring(8, 12)}-${p.substring(12, 16)}-${p.substring(16, 20)}-${p.substring(20)}"
}

/**
 * The data file plus what changed since it was read (equipped items, wallets, new users, jwts).
 * Changes are written to `state.json` in the state dir, and read back at start while the data file
 * is unchanged.
 */
class Store(val dataFile: Path, private val stateFile: Path) {
    private val bytes = Files.readAllBytes(dataFile)
    private val hash = MessageDigest.getInstance("SHA-1").digest(bytes).joinToString("") { "%02x".format(it) }
    val data: DataFile = gson.fromJson(String(bytes), DataFile::class.java)
    val assetsDir: Path = dataFile.toAbsolutePath().normalize().parent.resolve("assets")
    val jwts = HashMap<String, String>()

    init {
        if (Files.exists(stateFile)) {
            val saved = gson.fromJson(Files.readString(stateFile), SavedState::class.java)
            if (saved.dataHash == hash) {
                jwts.putAll(saved.jwts)
                data.users.clear()
                data.users.addAll(saved.users)
            }
        }
    }

    @Synchronized
    fun save() {
        Files.writeString(stateFile, gson.toJson(SavedState(hash, jwts, data.users)))
    }

    fun profileByToken(token: String) = data.profiles.find { it.accessToken == token }
    fun profileByName(name: String) = data.profiles.find { it.name.equals(name, true) }
    fun profileByUuid(uuid: String) = dashed(uuid)?.let { u -> data.profiles.find { dashed(it.uuid) == u } }
    fun userByUuid(uuid: String) = dashed(uuid)?.let { u -> data.users.find { dashed(it.uuid) == u } }
    fun userByName(name: String) = data.users.find { it.username.equals(name, true) }
    fun item(id: String?) = data.items.find { it.id == id }

    /** The user of [profile], made with no gems and no cosmetics when the data file has none. */
    @Synchronized
    fun userFor(profile: Profile): User = userByUuid(profile.uuid) ?: User(
        dashed(profile.uuid)!!, profile.name, 0, false, mutableListOf(), Equipped(null, null, null)
    ).also { data.users += it; save() }

    fun assetUrl(base: String, path: String?): JsonElement =
        if (path == null) JsonNull.INSTANCE else JsonPrimitive("$base/${path.removePrefix("/")}")

    private fun itemJson(base: String, item: Item) = JsonObject().apply {
        addProperty("type", item.type)
        addProperty("id", item.id)
        addProperty("name", item.name)
        addProperty("creator", item.creator)
        add("textureUrl", assetUrl(base, item.texture))
        addProperty("dateCreated", item.dateCreated)
        add("renderUrls", JsonObject().apply {
            add("small", assetUrl(base, item.renders?.small))
            add("large", assetUrl(base, item.renders?.large))
        })
        if (item.type == "model") {
            add("modelUrl", assetUrl(base, item.model))
            addProperty("attachment", item.attachment)
            add("offset", JsonArray().apply { (item.offset ?: listOf(0f, 0f, 0f)).forEach { add(it) } })
        }
    }

    fun cosmeticJson(base: String, item: Item) = itemJson(base, item).apply {
        addProperty("price", item.price)
        addProperty("rarity", item.rarity ?: "common")
        add("availableLocations", gson.toJsonTree(item.availableLocations ?: emptyList<String>()))
    }

    fun wardrobeJson(base: String, user: User) = JsonArray().apply {
        user.wardrobe.forEach { owned ->
            val item = item(owned.id) ?: return@forEach
            add(itemJson(base, item).apply { addProperty("dateAdded", owned.dateAdded) })
        }
    }

    fun userJson(base: String, user: User) = JsonObject().apply {
        addProperty("uuid", user.uuid)
        addProperty("username", user.username)
        add("cosmetics", JsonArray().apply {
            listOf("cape" to user.equipped.cape, "model1" to user.equipped.model1, "model2" to user.equipped.model2)
                .forEach { (slot, id) ->
                    val item = item(id) ?: return@forEach
                    add(JsonObject().apply {
                        addProperty("slot", slot)
                        add("cosmetic", cosmeticJson(base, item))
                    })
                }
        })
        add("wallet", JsonObject().apply { addProperty("gems", user.gems) })
        addProperty("onboardingComplete", user.onboardingComplete)
    }
}
