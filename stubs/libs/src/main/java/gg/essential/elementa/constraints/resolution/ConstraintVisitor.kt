// Stand-in for Elementa's ConstraintVisitor: a font provider receives it; the stand-in never visits.
package gg.essential.elementa.constraints.resolution

class ConstraintVisitor
