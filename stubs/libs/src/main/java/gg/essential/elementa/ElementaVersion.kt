// Stand-in for Elementa's ElementaVersion: only the version the mod asks for.
package gg.essential.elementa

enum class ElementaVersion { V5 }
