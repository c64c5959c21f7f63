/*
 * Spring Data JPA repository for ChannelExt keyed by Integer, offering CRUD and Specification
 * queries.
 */
package net.garvolor.repository.cms;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

import net.garvolor.entity.cms.doccenter.ChannelExt;

@Repository
public interface ChannelExtRepository extends JpaRepository<ChannelExt, Integer>, JpaSpecificationExecutor<ChannelExt> {
}
