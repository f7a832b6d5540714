/*
 * A package fragment for a module and package name whose kind is always MODULE.
 */
package com.bralevex.library

import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor

class ModulePackageFragment(module: ModuleDescriptor, fqName: FqName) :
    PackageFragmentBase(module, fqName) {

    override val kind: PackageFragmentType.Kind
        get() = PackageFragmentType.Kind.MODULE
}
