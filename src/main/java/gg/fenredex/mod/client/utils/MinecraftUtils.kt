/*
 * Stateless facade over the running client: each property is a getter that is evaluated again on
 * every access, so callers see current state rather than a stored snapshot. When the level or
 * player is null, it returns empty lists or UNKNOWN instead of throwing.
 */
package gg.fenredex.mod.client.utils

import java.util.UUID

import net.minecraft.SharedConstants
import net.minecraft.client.Minecraft
import net.minecraft.client.player.AbstractClientPlayer
import net.minecraft.network.chat.Component
import net.minecraft.resources.ResourceLocation
import net.minecraftforge.fml.ModList

object MinecraftUtils {
    val instance: Minecraft
        get() = Minecraft.m_91087_()

    val profileId: UUID
        get() = instance.m_91094_().m_92548_().id

    val gameVersion: String
        get() = SharedConstants.m_136187_().name

    /**
     * Yields UNKNOWN when f_91074_ is null or does not implement GameModeEntity.
     */
    val gameMode: UGameMode
        get() = instance.f_91074_?.let {
            (it as? GameModeEntity)?.`mantle$getGameMode`()
        } ?: UGameMode.UNKNOWN

    val otherPlayers: List<AbstractClientPlayer>
        get() = instance.f_91073_?.m_6907_()?.filter {
            // Excludes only the entry equal to f_91074_; when that is null nothing is removed.
            it != instance.f_91074_
        } ?: emptyList()

    fun isTexturePresent(identifier: ResourceLocation): Boolean {
        return instance.f_90987_.m_118506_(identifier) != null
    }

    fun sendClientMessage(message: String) {
        instance.f_91065_.m_93076_().m_93785_(Component.m_130674_(message))
    }

    fun isGameActive(): Boolean {
        return instance.m_91302_()
    }

    fun isModLoaded(id: String, version: String): Boolean {
        // The && stops before get() unless the mod is loaded, and the version must match as an
        // exact string.
        return ModList.get().isLoaded(id) && ModList.get().getModContainerById(id).get().modInfo.version.toString() == version
    }

    fun isModLoaded(id: String): Boolean {
        return ModList.get().isLoaded(id)
    }

    fun isInScreen(): Boolean {
        // True whenever f_91080_ holds any value.
        return instance.f_91080_ !== null
    }
}
