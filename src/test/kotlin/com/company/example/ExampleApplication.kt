/*
 * Runs a Spring Boot application that imports the configurations of modules A to D and builds its
 * own JPA EntityManagerFactory over the auto-configured DataSource, with EclipseLink as provider.
 * The extension helpers below each open a fresh EntityManager and close it when done, so no
 * persistence context outlives one call. `main` prints the packages each module's view and action
 * configuration scans. Then, for every entity, it saves two instances, loads them back, lists
 * them, removes the first and lists again. The `entities` map and the helpers are shared with the
 * tests.
 */
package com.company.example

import com.company.modulea.MaConfiguration
import com.company.modulea.entity.EntityA
import com.company.moduleb.MbConfiguration
import com.company.moduleb.entity.EntityB
import com.company.modulec.McConfiguration
import com.company.modulec.entity.EntityC
import com.company.moduled.MdConfiguration
import com.company.moduled.entity.EntityD
import io.jmix.core.Entity
import io.jmix.core.impl.scanning.AnnotationScanMetadataReaderFactory
import io.jmix.flowui.sys.ActionsConfiguration
import io.jmix.flowui.sys.ViewControllersConfiguration
import jakarta.persistence.EntityManager
import jakarta.persistence.EntityManagerFactory
import org.springframework.boot.SpringApplication
import org.springframework.boot.autoconfigure.SpringBootApplication
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Import
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean
import org.springframework.orm.jpa.vendor.EclipseLinkJpaVendorAdapter
import java.util.UUID
import javax.sql.DataSource

/**
 * Does the host's part that a Jmix application would: loads modules A to D into Spring Boot and gives
 * their entities an embedded HSQLDB database, with tables made from the entities' mappings.
 */
@SpringBootApplication
@Import(
    MaConfiguration::class, MbConfiguration::class, McConfiguration::class, MdConfiguration::class,
    AnnotationScanMetadataReaderFactory::class
)
/**
 * `open` because Spring subclasses configuration classes, and Kotlin classes are final by default.
 */
open class ExampleApplication {
    @Bean
    open fun entityManagerFactory(dataSource: DataSource): LocalContainerEntityManagerFactoryBean {
        val factory = LocalContainerEntityManagerFactoryBean()
        factory.dataSource = dataSource
        factory.jpaVendorAdapter = EclipseLinkJpaVendorAdapter().also { it.setGenerateDdl(true) }
        // Scanning `com.company` and its subpackages finds the entity classes of all four module
        // packages without a persistence.xml.
        factory.setPackagesToScan("com.company")
        // The entities come woven, so EclipseLink must not weave them again.
        factory.setJpaPropertyMap(mapOf("eclipselink.weaving" to "false"))
        return factory
    }
}

/** Entity names of the four modules, with a factory for each entity class. */
val entities: Map<String, () -> Entity> =
    mapOf("ma_EntityA" to ::EntityA, "mb_EntityB" to ::EntityB, "mc_EntityC" to ::EntityC, "md_EntityD" to ::EntityD)

/**
 * `commit` runs only if `work` returns normally. If `work` throws, nothing is committed, the
 * exception propagates, and `use` still closes the manager.
 */
fun EntityManagerFactory.inTransaction(work: (EntityManager) -> Unit) = createEntityManager().use { em ->
    em.transaction.begin()
    work(em)
    em.transaction.commit()
}

/**
 * `entityName` is spliced into the JPQL as the entity name, such as "ma_EntityA", so it must match
 * the name the entity is mapped under.
 */
fun EntityManagerFactory.list(entityName: String): List<Any?> =
    createEntityManager().use { it.createQuery("select e from $entityName e").resultList }

/**
 * Looks the entity up by its entry's id in a new manager. It returns null when no row has that id,
 * which the tests rely on after a removal.
 */
fun EntityManagerFactory.load(entity: Entity): Entity? =
    createEntityManager().use { it.find(entity.javaClass, entity.__getEntityEntry().entityId) }

/**
 * `remove` needs an instance managed by the same manager, so the entity is found again inside the
 * transaction instead of passing the caller's detached one.
 */
fun EntityManagerFactory.remove(entity: Entity) =
    inTransaction { em -> em.remove(em.find(entity.javaClass, entity.__getEntityEntry().entityId)) }

fun main(args: Array<String>) {
    val context = SpringApplication.run(ExampleApplication::class.java, *args)
    context.getBeansOfType(ViewControllersConfiguration::class.java)
        .forEach { (name, bean) -> println("$name scans ${bean.basePackages}") }
    context.getBeansOfType(ActionsConfiguration::class.java)
        .forEach { (name, bean) -> println("$name scans ${bean.basePackages}") }

    val emf = context.getBean(EntityManagerFactory::class.java)
    for ((entityName, create) in entities) {
        // Jmix gives each new entity a UUID through its entry.
        val saved = List(2) { create().also { it.__getEntityEntry().setGeneratedId(UUID.randomUUID()) } }
        emf.inTransaction { em -> saved.forEach(em::persist) }
        for (entity in saved) {
            val loaded = emf.load(entity)
            // `loaded` is read by a separate manager. `==` calls equals, which compares by id.
            println("saved $entity, loaded $loaded, equal: ${loaded == entity}")
        }
        println("$entityName lists ${emf.list(entityName)}")
        emf.remove(saved[0])
        println("$entityName after removing ${saved[0]} lists ${emf.list(entityName)}")
    }
    // Closing the context shuts down its beans, including the EntityManagerFactory.
    context.close()
}
