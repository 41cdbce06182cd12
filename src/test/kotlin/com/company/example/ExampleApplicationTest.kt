/*
 * Boots ExampleApplication once as a Spring test context and checks two things. First, each module
 * adds its own property source and scopes its view and action configurations to its own package.
 * Second, each entity survives a persist, find, list and remove cycle through the helpers in
 * ExampleApplication.kt, and an entity with no id is refused.
 */
package com.company.example

import io.jmix.flowui.sys.ActionsConfiguration
import io.jmix.flowui.sys.ViewControllersConfiguration
import jakarta.persistence.EntityManagerFactory
import jakarta.persistence.PersistenceException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.context.ConfigurableApplicationContext
import java.util.UUID

@SpringBootTest(classes = [ExampleApplication::class])
class ExampleApplicationTest(
    @Autowired val context: ConfigurableApplicationContext,
    @Autowired val emf: EntityManagerFactory
) {
    @Test
    fun `each module registers its properties and scopes its views and actions to its own package`() {
        // Maps each bean-name prefix to its module package. Bean names are the prefix plus a
        // suffix, for example "ma_MaViewControllers" and "ma_MaActions".
        for ((prefix, module) in mapOf("ma_Ma" to "modulea", "mb_Mb" to "moduleb", "mc_Mc" to "modulec", "md_Md" to "moduled")) {
            val ownPackage = listOf("com.company.$module")
            // The property source must be named after the module package.
            assertTrue(context.environment.propertySources.contains("com.company.$module"))
            assertEquals(ownPackage, context.getBean("${prefix}ViewControllers", ViewControllersConfiguration::class.java).basePackages)
            assertEquals(ownPackage, context.getBean("${prefix}Actions", ActionsConfiguration::class.java).basePackages)
        }
    }

    @Test
    fun `saved entities are found, listed and removed, and one with no id is refused`() {
        for ((entityName, create) in entities) {
            // The id is set through the entry, as Jmix would do, because persisting an entity
            // without an id is expected to fail below.
            val saved = create().also { it.__getEntityEntry().setGeneratedId(UUID.randomUUID()) }
            emf.inTransaction { it.persist(saved) }
            assertEquals(saved, emf.load(saved))
            // Expects exactly one row. A row left behind by an earlier run of this loop, or by
            // another test writing the same table, would break it.
            assertEquals(listOf(saved), emf.list(entityName))

            emf.remove(saved)
            assertNull(emf.load(saved))
            assertEquals(emptyList<Any>(), emf.list(entityName))

            // The PersistenceException may come from persist or from commit. The list that follows
            // confirms that no row was written.
            assertThrows<PersistenceException> { emf.inTransaction { it.persist(create()) } }
            assertEquals(emptyList<Any>(), emf.list(entityName))
        }
    }
}
