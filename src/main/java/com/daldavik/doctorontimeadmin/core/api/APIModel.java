/*
 * Names the server endpoints the app calls and maps each one to its relative path. URLBuilder
 * places that path between the server address and the format suffix, so a new endpoint needs both
 * a constant and a matching case in toString.
 */
package com.daldavik.doctorontimeadmin.core.api;

public enum APIModel {
    checkEmail,
    login,
    dataList,
    register,
    weekWorkHours,
    addEditWeekHours,
    deleteWorkHours,
    appointmentByDoctor,
    appointmentByPatient,
    changeAppointmentStatus,
    changeBlockStatus,
    availableTime,
    allPatient,
    saveAppointment,
    patientInfo,
    about,
    contactUs,
    reviews,
    refreshToken,
    logout,
    doctorProfile,
    editProfile,
    setTimeSlot,
    cancelAllAppointments;

    /**
     * Overridden so that string concatenation, as in URLBuilder.getURL, yields the endpoint path
     * instead of the constant name. name() and valueOf still use the constant names: login.name()
     * is "login", while login.toString() is "doctors/login".
     */
    @Override
    public String toString() {
        switch (this) {
            case weekWorkHours:
                return "doctors/get_week_workhours";
            case checkEmail:
                return "doctors/check_email_exist";
            case login:
                return "doctors/login";
            case refreshToken:
                return "doctors/refresh_token";
            case dataList:
                return "doctors/get_lists";
            case register:
                return "doctors/register";
            case about:
                return "home/about_us";
            case allPatient:
                return "patients/patients_list";
            case addEditWeekHours:
                return "doctors/save_working_hours";
            case appointmentByPatient:
                return "appointments/appointments_by_pateint";
            case changeAppointmentStatus:
                return "appointments/doctor_change_status";
            case saveAppointment:
                return "appointments/save_appointment";
            case availableTime:
                return "doctors/get_doctor_available_times";
            case appointmentByDoctor:
                return "appointments/appointments_by_doctor";
            case deleteWorkHours:
                return "doctors/delete_working_hours";
            case patientInfo:
                return "patients/patient_info";
            case contactUs:
                return "home/contact_us";
            case reviews:
                return "doctors/reviews";
            case logout:
                return "doctors/logout";
            case doctorProfile:
                return "doctors/get_my_info";
            case editProfile:
                return "doctors/edit_profile";
            case setTimeSlot:
                return "doctors/save_time_portion";
            case changeBlockStatus:
                return "patients/change_block_status";
            case cancelAllAppointments:
                return "appointments/doctor_cancel_all_appointments";
        }
        // Each of the 24 constants returns inside the switch, so only a constant added without a
        // case reaches this line, and it would get an empty path. Java still requires a return
        // after a switch over an enum.
        return "";
    }
}
