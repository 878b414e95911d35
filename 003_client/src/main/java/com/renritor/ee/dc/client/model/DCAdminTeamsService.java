package com.renritor.ee.dc.client.model;

import com.renritor.ee.dc.client.model.team.DCTeamCreateRequest;
import com.renritor.ee.dc.client.model.team.DCTeamUpdateRequest;

import java.util.List;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.security.SMTeamMemberInfo;
import org.jkiss.dbeaver.model.security.user.SMTeam;

/**
 * Admin calls for teams and their members. getTeamMembers is deprecated; getTeamMembersInfo
 * returns members together with their roles and emails. setUserTeamRole accepts a null role.
 * deleteTeam can also delete the team's users.
 */
public interface DCAdminTeamsService {

     /**
      * Base path. The segments below are slash-free and have no combined constant in this
      * interface, so any full path must join them with "/".
      */
     String ADMIN_TEAMS_ENDPOINT_URL = "admin/teams";
     /**
      * This is the same "subjects" value as DCSubjectsService.SUBJECTS_ENDPOINT_URL, but it is a
      * separate constant.
      */
     String ADMIN_TEAMS_SUBJECT_SEGMENT_URL = "subjects";
     /**
      * This is the same "members" value as DCUsersService.MEMBERS_SEGMENT_URL.
      */
     String ADMIN_TEAMS_MEMBERS_SEGMENT_URL = "members";
     String ADMIN_TEAMS_ROLE_SEGMENT_URL = "role";

    /**
     * Retrieves all teams.
     *
     * @return an array of all {@code SMTeam} objects.
     * @throws DBException if an error occurs while retrieving teams.
     */
    SMTeam[] getAllTeams() throws DBException;

    /**
     * Creates a new team.
     *
     * @param request the request object containing team creation details.
     * @return the newly created {@code SMTeam} object.
     * @throws DBException if an error occurs while creating the team.
     */
    SMTeam createTeam(DCTeamCreateRequest request) throws DBException;

    /**
     * Updates an existing team.
     *
     * @param teamID the unique identifier of the team.
     * @param request the request object containing team update details.
     * @throws DBException if an error occurs while updating the team.
     */
    void updateTeam(String teamID, DCTeamUpdateRequest request) throws DBException;

    /**
     * Retrieves the members of a team.
     *
     * @param teamID the unique identifier of the team.
     * @return an array of team member IDs.
     * @throws DBException if an error occurs while retrieving team members.
     */
    @Deprecated
    String[] getTeamMembers(String teamID) throws DBException;

    /**
     * Finds a team by its ID.
     *
     * @param teamID the unique identifier of the team.
     * @return the {@code SMTeam} object matching the provided ID.
     * @throws DBException if an error occurs while retrieving the team.
     */
    SMTeam findTeam(String teamID) throws DBException;

    /**
     * Deletes a team.
     *
     * @param teamID the unique identifier of the team.
     * @param deleteUsers whether to delete team users in the process.
     * @throws DBException if an error occurs while deleting the team.
     */
    void deleteTeam(String teamID, boolean deleteUsers) throws DBException;

    /**
     * Retrieves the members of a team along with their roles and emails.
     *
     * @param teamID the unique identifier of the team.
     * @return a list of {@code SMTeamMemberInfo} objects.
     * @throws DBException if an error occurs while retrieving team members.
     */
    @NotNull
    List<SMTeamMemberInfo> getTeamMembersInfo(@NotNull String teamID) throws DBException;

    /**
     * Sets the role of a user within a team.
     *
     * @param teamId the unique identifier of the team.
     * @param userId the unique identifier of the user.
     * @param role the role to be assigned to the user.
     * @throws DBException if an error occurs while setting the user's team role.
     */
    void setUserTeamRole(@NotNull String teamId, @NotNull String userId, @Nullable String role) throws DBException;

}
