package net.garvolor.repository;

import org.springframework.data.jpa.repository.JpaRepository;

import net.garvolor.entity.ORGBase;

public interface ORGBaseRepository extends JpaRepository<ORGBase, String> {
}
